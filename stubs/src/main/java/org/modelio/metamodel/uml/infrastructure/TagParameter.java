package org.modelio.metamodel.uml.infrastructure;

/**
 * Stand-in of the host's tag parameter: one value of a tagged value.
 */
public class TagParameter extends ModelElement {
    private String value = "";

    public String getValue() {
        return this.value;
    }

    public void setValue(String newValue) {
        checkModifiable();
        this.value = newValue;
    }
}
