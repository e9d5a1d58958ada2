package org.modelio.vcore.smkernel.mapi;

import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's model object: what every in-memory model element answers.
 */
public interface MObject {
    String getName();

    MClass getMClass();

    boolean isModifiable();

    void delete();

    Object accept(DefaultModelVisitor visitor);
}
