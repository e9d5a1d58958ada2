package org.modelio.metamodel.uml.infrastructure;

/**
 * Stand-in of the host's dependency: owned by its source (impacted) element, seen from both ends.
 */
public class Dependency extends ModelElement {
    private ModelElement dependsOn;

    public ModelElement getImpacted() {
        return this.compositionOwner;
    }

    public ModelElement getDependsOn() {
        return this.dependsOn;
    }

    public void setDependsOn(ModelElement target) {
        if (this.dependsOn != null) {
            this.dependsOn.getImpactedDependency().remove(this);
        }
        this.dependsOn = target;
        target.getImpactedDependency().add(this);
    }

    @Override
    public void remove() {
        super.remove();
        if (this.dependsOn != null) {
            this.dependsOn.getImpactedDependency().remove(this);
        }
    }
}
