package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's package metaclass.
 */
public class Package extends NameSpace {
    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitPackage(this);
    }
}
