package org.modelio.metamodel.uml.statik;

/**
 * Stand-in of the host's visibility kinds.
 */
public enum VisibilityMode {
    PUBLIC, PROTECTED, PRIVATE, PACKAGEVISIBILITY
}
