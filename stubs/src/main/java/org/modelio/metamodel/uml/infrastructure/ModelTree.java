package org.modelio.metamodel.uml.infrastructure;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's model tree: an element that owns other tree elements.
 */
public abstract class ModelTree extends ModelElement {
    private final EList<ModelTree> ownedElement = new BasicEList<>();

    public ModelTree getOwner() {
        return this.compositionOwner instanceof ModelTree ? (ModelTree) this.compositionOwner : null;
    }

    public EList<ModelTree> getOwnedElement() {
        return this.ownedElement;
    }

    public <T> EList<T> getOwnedElement(java.lang.Class<T> filterClass) {
        EList<T> ret = new BasicEList<>();
        for (ModelTree t : this.ownedElement) {
            if (filterClass.isInstance(t)) {
                ret.add(filterClass.cast(t));
            }
        }
        return ret;
    }

    @Override
    public List<ModelElement> getOwnedContents() {
        List<ModelElement> ret = super.getOwnedContents();
        ret.addAll(this.ownedElement);
        return ret;
    }

    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitModelTree(this);
    }
}
