/*
 * Drives ReportManager with a report holding one info and one warning on a Shop package. It prints
 * the report into a log that records info calls, then shows it. The test checks the shell title
 * and the rows, the navigation started by a double-clicked row, and that showing an empty report
 * disposes of the open dialog.
 */
package com.garvato.modules.testunit.impl.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.modules.testunit.common.report.ReportModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;
import org.modelio.api.module.context.log.ILogService;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.standin.Host;

public class ReportManagerTest {
    @Test
    public void printsReportIntoLogAndShowsItUntilAnEmptyOne() {
        Host host = new Host();
        Package shop = host.getModelingSession().getModel().createPackage("Shop", null);
        ReportModel report = new ReportModel();
        report.addInfo("Shop tested by Shop", shop, "created");
        report.addWarning("Shop skipped", shop);

        List<String> lines = new ArrayList<>();
        // Only info is overridden, so the recorded lines show that the warning and the info both
        // went out through info.
        ReportManager.printGenerationReport(report, new ILogService() {
            @Override
            public void info(String message) {
                lines.add("info " + message);
            }
        });
        // The expected order is the warning first and then the info.
        assertEquals(List.of("info Shop skipped", "info Shop tested by Shop"), lines);

        // A null parent is passed, so the dialog is found afterwards as the display's first shell.
        ReportManager.showGenerationReport(report, null);
        Shell shell = Display.getDefault().getShells()[0];
        assertEquals("Test generation report", shell.getText());
        Table table = findTable(shell);
        assertEquals(2, table.getItemCount());
        // Row 0 is the warning, because warnings are listed before infos, and column 1 holds the
        // label.
        assertEquals("Shop skipped", table.getItem(0).getText(1));

        // System.out is swapped to capture what the navigation fired by the double-click prints.
        // It is restored in finally even if notifying throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Event e = new Event();
            // Row 1 is the info row, whose element is the Shop package. A DefaultSelection event
            // carrying that item runs the dialog's handler.
            e.item = table.getItem(1);
            table.notifyListeners(SWT.DefaultSelection, e);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("'Shop'"));

        // Showing an empty report must close the open dialog, which leaves its shell disposed.
        ReportManager.showGenerationReport(new ReportModel(), null);
        assertTrue(shell.isDisposed());
    }

    /**
     * Searches depth-first through nested composites and returns the first Table found, or null if
     * there is none.
     */
    private static Table findTable(org.eclipse.swt.widgets.Composite c) {
        for (org.eclipse.swt.widgets.Control child : c.getChildren()) {
            if (child instanceof Table) {
                return (Table) child;
            }
            if (child instanceof org.eclipse.swt.widgets.Composite) {
                Table t = findTable((org.eclipse.swt.widgets.Composite) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
