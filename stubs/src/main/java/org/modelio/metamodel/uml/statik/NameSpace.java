package org.modelio.metamodel.uml.statik;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.visitors.DefaultModelVisitor;

/**
 * Stand-in of the host's namespace: visibility, abstractness, imports and generalizations.
 */
public abstract class NameSpace extends ModelTree {
    private VisibilityMode visibility = VisibilityMode.PUBLIC;

    private boolean isAbstract;

    private final EList<ElementImport> ownedImport = new BasicEList<>();

    private final EList<PackageImport> ownedPackageImport = new BasicEList<>();

    private final EList<Generalization> parent = new BasicEList<>();

    public VisibilityMode getVisibility() {
        return this.visibility;
    }

    public void setVisibility(VisibilityMode value) {
        // Only the read-only flags are checked here. No open transaction is needed, unlike
        // Modelio, which rejects changes made outside one.
        checkModifiable();
        this.visibility = value;
    }

    public boolean isIsAbstract() {
        return this.isAbstract;
    }

    public void setIsAbstract(boolean value) {
        checkModifiable();
        this.isAbstract = value;
    }

    public EList<ElementImport> getOwnedImport() {
        return this.ownedImport;
    }

    public EList<PackageImport> getOwnedPackageImport() {
        return this.ownedPackageImport;
    }

    /**
     * @return the generalizations whose sub type is this namespace.
     */
    public EList<Generalization> getParent() {
        return this.parent;
    }

    @Override
    public List<ModelElement> getOwnedContents() {
        List<ModelElement> ret = super.getOwnedContents();
        ret.addAll(this.parent);
        ret.addAll(this.ownedImport);
        ret.addAll(this.ownedPackageImport);
        return ret;
    }

    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitNameSpace(this);
    }
}
