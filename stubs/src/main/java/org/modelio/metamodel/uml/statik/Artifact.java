package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's artifact metaclass.
 */
public class Artifact extends Classifier {
    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitArtifact(this);
    }
}
