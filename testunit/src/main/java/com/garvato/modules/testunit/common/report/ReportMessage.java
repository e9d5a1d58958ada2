package com.garvato.modules.testunit.common.report;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * One message of a generation report: a label, the element it is about and a description.
 */
public class ReportMessage {
    public final String message;

    public final MObject element;

    public final String description;

    public ReportMessage(String message, MObject element, String description) {
        this.message = message;
        this.element = element;
        this.description = description;
    }
}
