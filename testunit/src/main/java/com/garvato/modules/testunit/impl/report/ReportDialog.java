/*
 * Shows a ReportModel as a three-column table of kind, label and description, with errors first,
 * then warnings, then infos. The model may be set before or after the widgets exist. refresh does
 * nothing until both the table and a model are there, and both createDialogArea and setModel call
 * it, so whichever comes last fills the table. Each row keeps its ReportMessage as data for the
 * double-click handler.
 */
package com.garvato.modules.testunit.impl.report;

import com.garvato.modules.testunit.common.report.ReportMessage;
import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.modelio.api.modelio.INavigationService;

/**
 * Modeless dialog listing the errors, warnings and infos of a generation report. Opening it does
 * not block; double-clicking a message shows its element through the navigation service.
 */
public class ReportDialog extends Dialog {
    private final INavigationService navigationService;

    private ReportModel model;

    private Table table;

    public ReportDialog(Shell parentShell, INavigationService navigationService) {
        super(parentShell);
        this.navigationService = navigationService;
        // MODELESS together with setBlockOnOpen(false) makes open() return at once, so the
        // workbench stays usable while the dialog is up.
        setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
        setBlockOnOpen(false);
    }

    /**
     * Shows another report, refreshing the list if the dialog is open.
     */
    public void setModel(ReportModel model) {
        this.model = model;
        refresh();
    }

    /**
     * A dialog not yet opened has no shell, so it answers true both before opening and after
     * closing.
     */
    public boolean isDisposed() {
        return getShell() == null || getShell().isDisposed();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(TestUnitMessages.getString("ReportDialog.title"));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        this.table = new Table(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The 300-pixel height hint gives the table its starting height. Filling and grabbing in
        // both directions let it grow with the resizable shell.
        data.heightHint = 300;
        this.table.setLayoutData(data);
        // Three columns match the three texts each row sets. They have no header text and take
        // their widths from pack in refresh.
        for (int i = 0; i < 3; i++) {
            new TableColumn(this.table, SWT.NONE);
        }
        // DefaultSelection fires on a double-click or Enter on a row. A message with no element is
        // ignored.
        this.table.addListener(SWT.DefaultSelection, e -> {
            ReportMessage message = (ReportMessage) e.item.getData();
            if (message.element != null) {
                this.navigationService.fireNavigate(message.element);
            }
        });
        refresh();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The only button is a Close button that carries the OK id, so pressing it ends the dialog
        // as OK would.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    private void refresh() {
        if (this.table == null || this.table.isDisposed() || this.model == null) {
            return;
        }
        // The rows are cleared before refilling, so each setModel replaces the table's content
        // instead of appending to it.
        this.table.removeAll();
        addMessages("ReportDialog.error", this.model.getErrors());
        addMessages("ReportDialog.warning", this.model.getWarnings());
        addMessages("ReportDialog.info", this.model.getInfos());
        // Packing after all rows are in sizes each column to its widest text.
        for (TableColumn c : this.table.getColumns()) {
            c.pack();
        }
    }

    private void addMessages(String kindKey, List<ReportMessage> messages) {
        for (ReportMessage m : messages) {
            TableItem item = new TableItem(this.table, SWT.NONE);
            item.setText(new String[] { TestUnitMessages.getString(kindKey), m.message, m.description });
            item.setData(m);
        }
    }
}
