package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's class metaclass.
 */
public class Class extends Classifier {
    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitClass(this);
    }
}
