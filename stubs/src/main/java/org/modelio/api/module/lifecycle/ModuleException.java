package org.modelio.api.module.lifecycle;

/**
 * Stand-in of the host's exception for a module that can't start or stop.
 */
public class ModuleException extends Exception {
    private static final long serialVersionUID = 1L;

    public ModuleException(String message) {
        super(message);
    }

    public ModuleException(String message, Throwable cause) {
        super(message, cause);
    }
}
