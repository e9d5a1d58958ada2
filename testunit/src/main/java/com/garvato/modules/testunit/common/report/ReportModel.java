/*
 * Collects a generation's messages in three lists, one for each severity, each in the order its
 * messages were added. The add methods append a new ReportMessage, and each getter returns the
 * list itself, so a caller sees later additions and can change the report through it.
 */
package com.garvato.modules.testunit.common.report;

import java.util.ArrayList;
import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The report of a test generation: its errors, warnings and infos, in the order added.
 */
public class ReportModel {
    private final List<ReportMessage> errors = new ArrayList<>();

    private final List<ReportMessage> warnings = new ArrayList<>();

    private final List<ReportMessage> infos = new ArrayList<>();

    public void addInfo(String label, MObject element, String description) {
        this.infos.add(new ReportMessage(label, element, description));
    }

    /**
     * A warning given without a description gets the empty string rather than null.
     */
    public void addWarning(String label, MObject element) {
        addWarning(label, element, "");
    }

    public void addWarning(String label, MObject element, String description) {
        this.warnings.add(new ReportMessage(label, element, description));
    }

    /**
     * True only when no message of any of the three severities has been added.
     */
    public boolean isEmpty() {
        return this.errors.isEmpty() && this.warnings.isEmpty() && this.infos.isEmpty();
    }

    public List<ReportMessage> getErrors() {
        return this.errors;
    }

    public List<ReportMessage> getWarnings() {
        return this.warnings;
    }

    public List<ReportMessage> getInfos() {
        return this.infos;
    }
}
