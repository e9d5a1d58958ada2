/*
 * Shows a generation report in one shared dialog, reused across calls until it is disposed, or
 * writes it to a log service; a null or empty report shows nothing and closes any dialog still
 * open.
 */
package com.garvato.modules.testunit.impl.report;

import com.garvato.modules.testunit.common.report.ReportMessage;
import com.garvato.modules.testunit.common.report.ReportModel;

import org.eclipse.swt.widgets.Shell;
import org.modelio.api.modelio.Modelio;
import org.modelio.api.module.context.log.ILogService;

public class ReportManager {
    
    private static ReportDialog dialog;
    
    public static void showGenerationReport(ReportModel report, Shell parentShell) {
        if (report==null || report.isEmpty()) {
            if(dialog!=null && !dialog.isDisposed()) {
                dialog.close();
            }
            return;
        }
        
        // A disposed dialog cannot be reopened, so a new one is built on the given shell; while
        // the old one is alive, the parentShell argument is ignored.
        if (dialog==null || dialog.isDisposed()) {
            dialog = new ReportDialog(parentShell, Modelio.getInstance().getNavigationService());
        }
        dialog.setModel(report);
        dialog.open();
    }
    
    public static void printGenerationReport(ReportModel report, ILogService log) {
        if (report == null || report.isEmpty()) {
            return;        
        }
        
        for (ReportMessage errorMsg : report.getErrors()) {
            log.error(errorMsg.message);
        }

        // Warnings are logged at info level, the same as infos, so only errors reach error level.
        for (ReportMessage warningMsg : report.getWarnings()) {
            log.info(warningMsg.message);
        }

        for (ReportMessage infoMsg : report.getInfos()) {
           log.info(infoMsg.message);
        }
    }

}
