package org.modelio.metamodel.uml.infrastructure;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * Stand-in of the host's tagged value: a tag type on an element, with its parameters.
 */
public class TaggedValue extends ModelElement {
    private TagType definition;

    private final EList<TagParameter> actual = new BasicEList<>();

    public TagType getDefinition() {
        return this.definition;
    }

    public void setDefinition(TagType value) {
        this.definition = value;
    }

    public EList<TagParameter> getActual() {
        return this.actual;
    }

    @Override
    public List<ModelElement> getOwnedContents() {
        List<ModelElement> ret = super.getOwnedContents();
        ret.addAll(this.actual);
        return ret;
    }
}
