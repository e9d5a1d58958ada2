package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's general class, what a parameter can be typed with.
 */
public abstract class GeneralClass extends NameSpace {
    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitGeneralClass(this);
    }
}
