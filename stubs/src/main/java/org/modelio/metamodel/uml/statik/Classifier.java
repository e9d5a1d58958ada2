package org.modelio.metamodel.uml.statik;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's classifier: a general class that owns operations.
 */
public abstract class Classifier extends GeneralClass {
    private final EList<Operation> ownedOperation = new BasicEList<>();

    public EList<Operation> getOwnedOperation() {
        return this.ownedOperation;
    }

    @Override
    public List<ModelElement> getOwnedContents() {
        List<ModelElement> ret = super.getOwnedContents();
        ret.addAll(this.ownedOperation);
        return ret;
    }

    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitClassifier(this);
    }
}
