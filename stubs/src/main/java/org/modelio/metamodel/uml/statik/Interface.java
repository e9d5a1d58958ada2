package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's interface metaclass.
 */
public class Interface extends Classifier {
    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitInterface(this);
    }
}
