/*
 * Each put method first searches what the element already owns or references and creates something
 * through the session's model factory only when nothing matches. Run a second time over the same
 * model, they return the existing stereotype, tag, operation, generalization, usage, named note or
 * return parameter instead of adding another. Only the create paths need the session held by an
 * instance. The static name helpers build readable names of namespaces and operations.
 */
package com.garvato.modules.testunit.common.utils;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.metamodel.uml.infrastructure.Usage;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.GeneralClass;
import org.modelio.metamodel.uml.statik.Generalization;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Parameter;

/**
 * Model helpers that put an element in place only when it isn't there yet, so that generating
 * again changes nothing that is already right.
 */
public class ModelUtils {
    /**
     * Session whose model factory and metamodel extensions the create paths use; the lookups need
     * only the elements themselves.
     */
    private final IModelingSession session;

    public ModelUtils(IModelingSession session) {
        this.session = session;
    }

    /**
     * The stereotype is added only when it is absent, so the extension list gets no duplicates.
     * checkModifiable is reached only when a change is actually needed.
     */
    public static void putStereotype(ModelElement el, Stereotype ste) {
        if (!el.getExtension().contains(ste)) {
            el.checkModifiable();
            el.getExtension().add(ste);
        }
    }

    /**
     * Sets a tag with no parameter when value is true, removes it when false.
     */
    public void setTagValue(ModelElement el, String moduleName, String tagName, boolean value) {
        TaggedValue tag = el.getTag(moduleName, tagName);
        // Four cases: true with no tag creates one, and false with a tag deletes it. In the two
        // cases where the model already matches, nothing is done.
        if (value && tag == null) {
            // The tag type is looked up for the element's own metaclass. A null result becomes an
            // IllegalStateException naming module:tag.
            TagType type = this.session.getMetamodelExtensions().getTagType(moduleName, tagName, el.getMClass());
            if (type == null) {
                throw new IllegalStateException(moduleName + ":" + tagName + " tag type not found.");
            }
            this.session.getModel().createTaggedValue(type, el);
        } else if (!value && tag != null) {
            tag.delete();
        }
    }

    public Operation putOperation(Classifier owner, String name) {
        // Matching is by exact, case-sensitive name only, so of several operations with that name
        // the first in the owner's order is returned. With no match, a new operation is created in
        // the owner.
        for (Operation op : owner.getOwnedOperation()) {
            if (op.getName().equals(name)) {
                return op;
            }
        }
        return this.session.getModel().createOperation(name, owner);
    }

    public Generalization putGeneralization(NameSpace subType, NameSpace superType) {
        // A generalization of subType that already reaches superType is reused, so two calls leave
        // a single link.
        for (Generalization g : subType.getParent()) {
            if (g.getSuperType().equals(superType)) {
                return g;
            }
        }
        return this.session.getModel().createGeneralization(subType, superType);
    }

    public Usage putUsage(NameSpace from, NameSpace to) {
        // Only a Usage counts as a match. Another kind of dependency to the same target doesn't
        // stop a new Usage from being created.
        for (Dependency d : from.getDependsOnDependency()) {
            if (d instanceof Usage && d.getDependsOn().equals(to)) {
                return (Usage) d;
            }
        }
        return this.session.getModel().createUsage(from, to);
    }

    /**
     * Puts the content of the note of that type and name, creating it if needed.
     */
    public Note putNamedNote(ModelElement el, String moduleName, String noteTypeName, String name, String content) {
        // A note matches only when its name, module name and note type name all match. Its content
        // is rewritten only when it differs, so an unchanged note is left untouched.
        for (Note n : el.getDescriptor()) {
            if (n.getName().equals(name) && n.getModel().getModuleName().equals(moduleName)
                    && n.getModel().getName().equals(noteTypeName)) {
                if (!n.getContent().equals(content)) {
                    n.setContent(content);
                }
                return n;
            }
        }
        // The note type is resolved as tag types are, with null turned into an
        // IllegalStateException. The name is set after creation.
        NoteType type = this.session.getMetamodelExtensions().getNoteType(moduleName, noteTypeName, el.getMClass());
        if (type == null) {
            throw new IllegalStateException(moduleName + ":" + noteTypeName + " note type not found.");
        }
        Note n = this.session.getModel().createNote(type, el, content);
        n.setName(name);
        return n;
    }

    public Parameter putReturnParameter(Operation op, GeneralClass type, String min, String max) {
        // An existing return parameter is kept and is retyped only when its type is another
        // object, compared by identity. A missing one is created with an empty name. Both
        // multiplicities are written on every call.
        Parameter ret = op.getReturn();
        if (ret == null) {
            ret = this.session.getModel().createReturnParameter("", type, op);
        } else if (ret.getType() != type) {
            ret.setType(type);
        }
        ret.setMultiplicityMin(min);
        ret.setMultiplicityMax(max);
        return ret;
    }

    /**
     * @return the names of the namespace and its owners joined by "::", e.g. "Root::Shop::Cart".
     */
    public static String getFullUmlName(NameSpace ns) {
        // The name is built from the inside out, each owner being inserted at the front. For Cart
        // in Shop in Root, the text goes Cart, then Shop::Cart, then Root::Shop::Cart, and the
        // loop stops at the first element with no owner.
        StringBuilder sb = new StringBuilder(ns.getName());
        for (ModelTree owner = ns.getOwner(); owner != null; owner = owner.getOwner()) {
            sb.insert(0, owner.getName() + "::");
        }
        return sb.toString();
    }

    /**
     * @return the UML signature of an operation, e.g. "Cart::Add(item: Item): bool".
     */
    public static String getUmlSignature(Operation op) {
        // For Add with the parameter item: Item and a bool return, the text goes Cart::Add(, then
        // item: Item, then ), then : bool. sep is empty before the first parameter and ", " after
        // it, so no comma leads.
        StringBuilder sb = new StringBuilder(op.getOwner().getName()).append("::").append(op.getName()).append('(');
        String sep = "";
        for (Parameter p : op.getIO()) {
            sb.append(sep).append(p.getName()).append(": ").append(typeName(p));
            sep = ", ";
        }
        sb.append(')');
        if (op.getReturn() != null) {
            sb.append(": ").append(typeName(op.getReturn()));
        }
        return sb.toString();
    }

    /**
     * A parameter with no type prints as void.
     */
    private static String typeName(Parameter p) {
        return p.getType() != null ? p.getType().getName() : "void";
    }
}
