package com.garvato.modules.testunit.api;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Thrown when an element can't be given a test, such as an operator that can't be overloaded.
 */
public class InvalidElementException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param element the element that can't be given a test.
     * @param message why.
     */
    public InvalidElementException(ModelElement element, String message) {
        super(message);
    }
}
