package com.garvato.modules.testunit.common.spi;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Thrown when no registered strategy tests an element.
 */
public class NoStrategyException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoStrategyException(MObject element) {
        super("No test strategy for '" + element.getName() + "'.");
    }
}
