package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Stand-in of the host's elementimport: owned by the importing namespace.
 */
public class ElementImport extends ModelElement {
    private NameSpace imported;

    private VisibilityMode visibility = VisibilityMode.PUBLIC;

    public NameSpace getImportedElement() {
        return this.imported;
    }

    public void setImportedElement(NameSpace value) {
        this.imported = value;
    }

    public VisibilityMode getVisibility() {
        return this.visibility;
    }

    public void setVisibility(VisibilityMode value) {
        // As in the other setters of these stubs, no open transaction is needed, unlike Modelio.
        checkModifiable();
        this.visibility = value;
    }
}
