/*
 * Builds elements in memory and files each under its owner and its id at once, with no open
 * transaction needed, while Modelio refuses model changes made outside a transaction.
 */
package org.modelio.api.modelio.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagParameter;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.metamodel.uml.infrastructure.Usage;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.ElementImport;
import org.modelio.metamodel.uml.statik.GeneralClass;
import org.modelio.metamodel.uml.statik.Generalization;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.metamodel.uml.statik.PackageImport;
import org.modelio.metamodel.uml.statik.Parameter;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Stand-in of the host's model factory: creates the in-memory elements, attached to their owner,
 * and keeps the model roots, the library roots and the elements by id.
 */
public class IUmlModel {
    private final IModelingSession session;

    private final List<MObject> modelRoots = new ArrayList<>();

    private final List<MObject> libraryRoots = new ArrayList<>();

    private final Map<String, ModelElement> byId = new HashMap<>();

    IUmlModel(IModelingSession session) {
        this.session = session;
    }

    public List<MObject> getModelRoots() {
        return this.modelRoots;
    }

    public List<MObject> getLibraryRoots() {
        return this.libraryRoots;
    }

    ModelElement findById(String id) {
        return this.byId.get(id);
    }

    /**
     * Takes a removed element out of the id index and the roots.
     */
    public void forget(ModelElement el) {
        this.byId.remove(el.getUuid(), el);
        this.modelRoots.remove(el);
        this.libraryRoots.remove(el);
    }

    /**
     * Gives a new element its id, or the given one, and attaches it to its owner's list.
     */
    public <T extends ModelElement> T register(T el, String id, ModelElement owner, List<? super T> list) {
        if (id != null) {
            el.setUuid(id);
        }
        el.attach(this.session, owner, list);
        this.byId.put(el.getUuid(), el);
        return el;
    }

    private <T extends ModelTree> T tree(T el, String name, ModelTree owner) {
        register(el, null, owner, owner == null ? null : owner.getOwnedElement());
        el.setName(name);
        return el;
    }

    public org.modelio.metamodel.uml.statik.Class createClass(String name, NameSpace owner) {
        return tree(new org.modelio.metamodel.uml.statik.Class(), name, owner);
    }

    public Package createPackage(String name, NameSpace owner) {
        return tree(new Package(), name, owner);
    }

    public Component createComponent(String name, NameSpace owner) {
        return tree(new Component(), name, owner);
    }

    public Component createComponent(String name, NameSpace owner, Stereotype stereotype) {
        Component c = createComponent(name, owner);
        c.getExtension().add(stereotype);
        return c;
    }

    /**
     * Creates a tree element of the given metaclass, for the model text reader.
     */
    public ModelTree createElement(java.lang.Class<? extends ModelTree> metaclass, String name, ModelTree owner) {
        try {
            return tree(metaclass.getDeclaredConstructor().newInstance(), name, owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(metaclass.getName(), e);
        }
    }

    public Operation createOperation(String name, Classifier owner) {
        Operation op = register(new Operation(), null, owner, owner.getOwnedOperation());
        op.setName(name);
        return op;
    }

    public Parameter createParameter(String name, GeneralClass type, Operation owner) {
        return parameter(name, type, owner, owner.getIO());
    }

    public Parameter createReturnParameter(String name, GeneralClass type, Operation owner) {
        return parameter(name, type, owner, owner.getReturnList());
    }

    private Parameter parameter(String name, GeneralClass type, Operation owner, List<Parameter> list) {
        Parameter p = register(new Parameter(), null, owner, list);
        p.setName(name);
        p.setType(type);
        return p;
    }

    public Dependency createDependency(ModelElement source, ModelElement target, Stereotype stereotype) {
        Dependency d = register(new Dependency(), null, source, source.getDependsOnDependency());
        d.setDependsOn(target);
        if (stereotype != null) {
            d.getExtension().add(stereotype);
        }
        return d;
    }

    public Usage createUsage(NameSpace source, NameSpace target) {
        Usage u = register(new Usage(), null, source, source.getDependsOnDependency());
        u.setDependsOn(target);
        return u;
    }

    public Generalization createGeneralization(NameSpace subType, NameSpace superType) {
        Generalization g = register(new Generalization(), null, subType, subType.getParent());
        g.setSuperType(superType);
        return g;
    }

    public ElementImport createElementImport(NameSpace importing, NameSpace imported) {
        ElementImport i = register(new ElementImport(), null, importing, importing.getOwnedImport());
        i.setImportedElement(imported);
        return i;
    }

    public PackageImport createPackageImport(NameSpace importing, Package imported) {
        PackageImport i = register(new PackageImport(), null, importing, importing.getOwnedPackageImport());
        i.setImportedPackage(imported);
        return i;
    }

    public Note createNote(NoteType type, ModelElement owner, String content) {
        Note n = register(new Note(), null, owner, owner.getDescriptor());
        n.setModel(type);
        n.setContent(content);
        return n;
    }

    public TaggedValue createTaggedValue(TagType type, ModelElement owner) {
        TaggedValue t = register(new TaggedValue(), null, owner, owner.getTag());
        t.setDefinition(type);
        return t;
    }

    public TagParameter createTagParameter(String value, TaggedValue owner) {
        TagParameter p = register(new TagParameter(), null, owner, owner.getActual());
        p.setValue(value);
        return p;
    }
}
