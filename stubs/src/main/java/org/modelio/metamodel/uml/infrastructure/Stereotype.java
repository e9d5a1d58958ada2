package org.modelio.metamodel.uml.infrastructure;

/**
 * Stand-in of the host's Stereotype: one object for each (module, name) of an installed module.
 */
public final class Stereotype {
    private final String moduleName;

    private final String name;

    public Stereotype(String moduleName, String name) {
        this.moduleName = moduleName;
        this.name = name;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.moduleName + ":" + this.name;
    }
}
