package org.modelio.metamodel.uml.statik;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's operation: owned by a classifier, with its parameters and return.
 */
public class Operation extends ModelElement {
    private VisibilityMode visibility = VisibilityMode.PUBLIC;

    private boolean isClass;

    private final EList<Parameter> io = new BasicEList<>();

    private final EList<Parameter> returned = new BasicEList<>();

    public Classifier getOwner() {
        return (Classifier) this.compositionOwner;
    }

    public VisibilityMode getVisibility() {
        return this.visibility;
    }

    public void setVisibility(VisibilityMode value) {
        checkModifiable();
        this.visibility = value;
    }

    public boolean isIsClass() {
        return this.isClass;
    }

    public void setIsClass(boolean value) {
        checkModifiable();
        this.isClass = value;
    }

    public EList<Parameter> getIO() {
        return this.io;
    }

    public Parameter getReturn() {
        return this.returned.isEmpty() ? null : this.returned.get(0);
    }

    /**
     * The list holding the return parameter, used by the stand-in's model when it creates one.
     */
    public List<Parameter> getReturnList() {
        return this.returned;
    }

    @Override
    public List<ModelElement> getOwnedContents() {
        List<ModelElement> ret = super.getOwnedContents();
        ret.addAll(this.io);
        ret.addAll(this.returned);
        return ret;
    }

    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitOperation(this);
    }
}
