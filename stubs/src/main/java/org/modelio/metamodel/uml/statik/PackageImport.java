package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Stand-in of the host's packageimport: owned by the importing namespace.
 */
public class PackageImport extends ModelElement {
    private Package imported;

    private VisibilityMode visibility = VisibilityMode.PUBLIC;

    public Package getImportedPackage() {
        return this.imported;
    }

    public void setImportedPackage(Package value) {
        this.imported = value;
    }

    public VisibilityMode getVisibility() {
        return this.visibility;
    }

    public void setVisibility(VisibilityMode value) {
        checkModifiable();
        this.visibility = value;
    }
}
