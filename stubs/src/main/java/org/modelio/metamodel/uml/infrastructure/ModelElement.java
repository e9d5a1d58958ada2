package org.modelio.metamodel.uml.infrastructure;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.visitors.DefaultModelVisitor;
import org.modelio.vcore.smkernel.AccessDeniedException;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Stand-in of the host's model element: a plain in-memory element with its stereotypes, tagged
 * values, notes and dependencies. Elements are made by the session's model (IUmlModel), which
 * attaches them to their owner.
 */
public abstract class ModelElement implements MObject {
    private String name = "";

    private String uuid = UUID.randomUUID().toString();

    private boolean readOnly;

    /** The session the element lives in, set by the model that creates it. */
    protected IModelingSession session;

    /** The composition owner, and the owner's list that holds this element. */
    protected ModelElement compositionOwner;

    private List<?> container;

    private final EList<Stereotype> extension = new BasicEList<>();

    private final EList<TaggedValue> tag = new BasicEList<>();

    private final EList<Note> descriptor = new BasicEList<>();

    private final EList<Dependency> dependsOnDependency = new BasicEList<>();

    private final EList<Dependency> impactedDependency = new BasicEList<>();

    /**
     * Attaches a new element to its session and owner; used by the stand-in's model only.
     */
    @SuppressWarnings("unchecked")
    public void attach(IModelingSession aSession, ModelElement owner, List<?> list) {
        this.session = aSession;
        if (owner != null) {
            owner.checkModifiable();
            this.compositionOwner = owner;
            ((List<ModelElement>) list).add(this);
            this.container = list;
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        // Only the read-only flags are checked here. No transaction needs to be open, unlike
        // Modelio, which rejects changes made outside an open transaction.
        checkModifiable();
        this.name = value;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public ModelElement getCompositionOwner() {
        return this.compositionOwner;
    }

    @Override
    public boolean isModifiable() {
        return !this.readOnly && (this.compositionOwner == null || this.compositionOwner.isModifiable());
    }

    /**
     * @throws AccessDeniedException naming this element when it is read only.
     */
    public void checkModifiable() {
        if (!isModifiable()) {
            throw new AccessDeniedException(this);
        }
    }

    @Override
    public MClass getMClass() {
        return Metamodel.getMClass(getClass());
    }

    public IModelingSession getSession() {
        return this.session;
    }

    public EList<Stereotype> getExtension() {
        return this.extension;
    }

    public EList<TaggedValue> getTag() {
        return this.tag;
    }

    public EList<Note> getDescriptor() {
        return this.descriptor;
    }

    public EList<Dependency> getDependsOnDependency() {
        return this.dependsOnDependency;
    }

    public EList<Dependency> getImpactedDependency() {
        return this.impactedDependency;
    }

    public boolean isStereotyped(String moduleName, String stereotypeName) {
        for (Stereotype s : this.extension) {
            if (s.getModuleName().equals(moduleName) && s.getName().equals(stereotypeName)) {
                return true;
            }
        }
        return false;
    }

    public void addStereotype(String moduleName, String stereotypeName) throws ExtensionNotFoundException {
        Stereotype s = this.session.getMetamodelExtensions().getStereotype(moduleName, stereotypeName, getMClass());
        if (s == null) {
            throw new ExtensionNotFoundException(moduleName + ":" + stereotypeName);
        }
        checkModifiable();
        this.extension.add(s);
    }

    public TaggedValue getTag(String moduleName, String tagTypeName) {
        for (TaggedValue t : this.tag) {
            TagType def = t.getDefinition();
            if (def.getModuleName().equals(moduleName) && def.getName().equals(tagTypeName)) {
                return t;
            }
        }
        return null;
    }

    public boolean isTagged(String moduleName, String tagTypeName) {
        return getTag(moduleName, tagTypeName) != null;
    }

    public String getTagValue(String moduleName, String tagTypeName) {
        return firstValue(getTag(moduleName, tagTypeName));
    }

    public String getTagValue(TagType type) {
        for (TaggedValue t : this.tag) {
            if (t.getDefinition().equals(type)) {
                return firstValue(t);
            }
        }
        return null;
    }

    private static String firstValue(TaggedValue t) {
        return t == null || t.getActual().isEmpty() ? null : t.getActual().get(0).getValue();
    }

    public Note getNote(String moduleName, String noteTypeName) {
        for (Note n : this.descriptor) {
            NoteType type = n.getModel();
            if (type.getModuleName().equals(moduleName) && type.getName().equals(noteTypeName)) {
                return n;
            }
        }
        return null;
    }

    public void putNoteContent(String moduleName, String noteTypeName, String content) throws ExtensionNotFoundException {
        Note n = getNote(moduleName, noteTypeName);
        if (n != null) {
            n.setContent(content);
            return;
        }
        NoteType type = this.session.getMetamodelExtensions().getNoteType(moduleName, noteTypeName, getMClass());
        if (type == null) {
            throw new ExtensionNotFoundException(moduleName + ":" + noteTypeName);
        }
        this.session.getModel().createNote(type, this, content);
    }

    /**
     * The elements this one owns, in the order the model text writes them.
     */
    public List<ModelElement> getOwnedContents() {
        List<ModelElement> ret = new ArrayList<>(this.tag);
        ret.addAll(this.descriptor);
        ret.addAll(this.dependsOnDependency);
        return ret;
    }

    @Override
    public void delete() {
        // Deleting also needs no open transaction in this stub, unlike Modelio.
        checkModifiable();
        remove();
    }

    /**
     * Takes the element, what it owns and the dependencies on it out of the model, read-only or not.
     */
    public void remove() {
        for (ModelElement child : getOwnedContents()) {
            child.remove();
        }
        for (Dependency d : new ArrayList<>(this.impactedDependency)) {
            d.remove();
        }
        if (this.container != null) {
            this.container.remove(this);
        }
        this.container = null;
        if (this.session != null) {
            this.session.getModel().forget(this);
        }
    }

    @Override
    public Object accept(DefaultModelVisitor visitor) {
        return visitor.visitElement(this);
    }

    @Override
    public String toString() {
        return getName();
    }
}
