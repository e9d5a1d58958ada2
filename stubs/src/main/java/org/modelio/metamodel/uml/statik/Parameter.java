package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Stand-in of the host's parameter: a type and a multiplicity.
 */
public class Parameter extends ModelElement {
    private GeneralClass type;

    /** A type name that matched no classifier when the model text was read; written back as it was. */
    private String typeName;

    private String multiplicityMin = "1";

    private String multiplicityMax = "1";

    public GeneralClass getType() {
        return this.type;
    }

    public void setType(GeneralClass value) {
        checkModifiable();
        this.type = value;
    }

    public String getTypeName() {
        return this.type != null ? this.type.getName() : this.typeName;
    }

    public void setTypeName(String value) {
        this.typeName = value;
    }

    public String getMultiplicityMin() {
        return this.multiplicityMin;
    }

    public void setMultiplicityMin(String value) {
        checkModifiable();
        this.multiplicityMin = value;
    }

    public String getMultiplicityMax() {
        return this.multiplicityMax;
    }

    public void setMultiplicityMax(String value) {
        checkModifiable();
        this.multiplicityMax = value;
    }
}
