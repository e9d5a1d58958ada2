package org.modelio.metamodel.uml.infrastructure;

/**
 * Stand-in of the host's usage, a kind of dependency.
 */
public class Usage extends Dependency {
}
