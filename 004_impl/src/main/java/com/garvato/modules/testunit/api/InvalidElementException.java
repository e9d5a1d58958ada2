package com.garvato.modules.testunit.api;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Thrown when an element can't be given a test, such as an operator that can't be overloaded.
 */
public class InvalidElementException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The element that can't be given a test.
     */
    private final transient ModelElement element;

    public InvalidElementException(ModelElement element, String message) {
        super(message);
        this.element = element;
    }

    public ModelElement getElement() {
        return this.element;
    }
}
