package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's component metaclass.
 */
public class Component extends Class {
    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitComponent(this);
    }
}
