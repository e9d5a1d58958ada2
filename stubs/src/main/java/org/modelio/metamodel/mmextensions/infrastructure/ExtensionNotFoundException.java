package org.modelio.metamodel.mmextensions.infrastructure;

/**
 * Stand-in of the host's exception for a stereotype, note type or tag type that no installed module
 * defines.
 */
public class ExtensionNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public ExtensionNotFoundException(String message) {
        super(message);
    }
}
