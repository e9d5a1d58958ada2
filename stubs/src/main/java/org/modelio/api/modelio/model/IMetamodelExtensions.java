package org.modelio.api.modelio.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.vcore.smkernel.mapi.MClass;

/**
 * Stand-in of the host's metamodel extensions: an installed module has every stereotype, note type
 * and tag type it is asked for, one object for each (module, name); a module not installed has none.
 */
public class IMetamodelExtensions {
    private final Set<String> installed = new HashSet<>();

    private final Map<String, Object> extensions = new HashMap<>();

    public void install(String moduleName) {
        this.installed.add(moduleName);
    }

    public Stereotype getStereotype(String moduleName, String name, MClass metaclass) {
        return (Stereotype) get("S", moduleName, name);
    }

    public NoteType getNoteType(String moduleName, String name, MClass metaclass) {
        return (NoteType) get("N", moduleName, name);
    }

    public TagType getTagType(String moduleName, String name, MClass metaclass) {
        return (TagType) get("T", moduleName, name);
    }

    private Object get(String kind, String moduleName, String name) {
        if (!this.installed.contains(moduleName)) {
            return null;
        }
        return this.extensions.computeIfAbsent(kind + moduleName + ":" + name, k -> kind.equals("S")
                ? new Stereotype(moduleName, name) : kind.equals("N") ? new NoteType(moduleName, name) : new TagType(moduleName, name));
    }
}
