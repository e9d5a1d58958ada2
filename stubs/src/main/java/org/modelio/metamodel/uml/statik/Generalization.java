package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Stand-in of the host's generalization: owned by its sub type.
 */
public class Generalization extends ModelElement {
    private NameSpace superType;

    public NameSpace getSuperType() {
        return this.superType;
    }

    public void setSuperType(NameSpace value) {
        this.superType = value;
    }
}
