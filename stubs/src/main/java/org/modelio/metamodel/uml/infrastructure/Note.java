package org.modelio.metamodel.uml.infrastructure;

/**
 * Stand-in of the host's note: a typed text owned by an element.
 */
public class Note extends ModelElement {
    private NoteType model;

    private String content = "";

    public NoteType getModel() {
        return this.model;
    }

    public void setModel(NoteType value) {
        this.model = value;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String value) {
        checkModifiable();
        this.content = value;
    }
}
