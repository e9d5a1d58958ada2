package org.modelio.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.modelio.model.IUmlModel;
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
import org.modelio.metamodel.uml.statik.Artifact;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.ElementImport;
import org.modelio.metamodel.uml.statik.GeneralClass;
import org.modelio.metamodel.uml.statik.Generalization;
import org.modelio.metamodel.uml.statik.Interface;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.metamodel.uml.statik.PackageImport;
import org.modelio.metamodel.uml.statik.Parameter;
import org.modelio.metamodel.uml.statik.VisibilityMode;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The stand-in's model text: reads model files and .ramc files into the in-memory model, and
 * writes the model back. One element a line, two spaces of indentation per level of ownership:
 * {@code Kind name <<Module:Stereotype>> {Module:Tag=value} id=... visibility abstract static readonly};
 * parameters as {@code Parameter name : Type [min..max]} and {@code Return : Type [min..max]};
 * relations as {@code Dependency|Usage|Generalization|ElementImport|PackageImport Path::To::Target ref=id};
 * notes as {@code Note Module:Type "name" : content} with line breaks written as \n.
 */
public class ModelText {
    private static final Pattern TOKEN = Pattern.compile("\"[^\"]*\"|<<[^>]*>>|\\{[^}]*\\}|\\S+");

    private static final Map<String, java.lang.Class<? extends ModelTree>> TREE_KINDS = Map.of("Package", Package.class,
            "Class", org.modelio.metamodel.uml.statik.Class.class, "Component", Component.class, "Interface", Interface.class,
            "Artifact", Artifact.class);

    private final IModelingSession session;

    private final IUmlModel model;

    /** Relations and parameter types, resolved once every line is read. */
    private final List<Runnable> pending = new ArrayList<>();

    /** Elements marked readonly, made so once everything they own is read. */
    private final List<ModelElement> readOnly = new ArrayList<>();

    /** The ids of the targets of relations, given as ref=id. */
    private final Map<ModelElement, String> refs = new HashMap<>();

    public ModelText(IModelingSession session) {
        this.session = session;
        this.model = session.getModel();
    }

    /**
     * Reads model text lines; the top elements are added to roots and returned.
     */
    public List<ModelElement> read(List<String> lines, List<MObject> roots) {
        List<ModelElement> top = new ArrayList<>();
        List<ModelElement> stack = new ArrayList<>();
        for (String line : lines) {
            String text = line.strip();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            int depth = (line.length() - line.stripLeading().length()) / 2;
            ModelElement owner = depth == 0 ? null : stack.get(depth - 1);
            ModelElement el = readLine(text, owner, line);
            if (owner == null) {
                top.add(el);
                roots.add(el);
            }
            stack.subList(depth, stack.size()).clear();
            stack.add(el);
        }
        for (Runnable r : this.pending) {
            r.run();
        }
        for (ModelElement el : this.readOnly) {
            el.setReadOnly(true);
        }
        return top;
    }

    private ModelElement readLine(String text, ModelElement owner, String line) {
        String kind = text.split("\\s+", 2)[0];
        String rest = text.substring(kind.length()).strip();
        if (kind.equals("Note")) {
            int colon = rest.indexOf(" : ");
            String content = colon < 0 ? "" : rest.substring(colon + 3).replace("\\n", "\n").replace("\\\\", "\\");
            List<String> head = tokens(colon < 0 ? rest : rest.substring(0, colon));
            String[] type = head.get(0).split(":", 2);
            NoteType noteType = this.session.getMetamodelExtensions().getNoteType(type[0], type[1], null);
            check(noteType, head.get(0), line);
            Note n = this.model.createNote(noteType, owner, content);
            if (head.size() > 1) {
                n.setName(unquote(head.get(1)));
            }
            return n;
        }
        List<String> tokens = tokens(rest);
        ModelElement el;
        int next = 1;
        if (TREE_KINDS.containsKey(kind)) {
            el = this.model.createElement(TREE_KINDS.get(kind), unquote(tokens.get(0)), (ModelTree) owner);
        } else if (kind.equals("Operation")) {
            el = this.model.createOperation(unquote(tokens.get(0)), (Classifier) owner);
        } else if (kind.equals("Parameter") || kind.equals("Return")) {
            el = readParameter(kind, tokens, (Operation) owner);
            next = tokens.size();
        } else {
            el = readRelation(kind, tokens.get(0), owner, line);
        }
        for (String t : tokens.subList(next, tokens.size())) {
            readAttribute(el, t, line);
        }
        return el;
    }

    private Parameter readParameter(String kind, List<String> tokens, Operation owner) {
        int colon = tokens.indexOf(":");
        String name = colon > 0 ? unquote(tokens.get(0)) : "";
        Parameter p = kind.equals("Return") ? this.model.createReturnParameter(name, null, owner)
                : this.model.createParameter(name, null, owner);
        String typeName = unquote(tokens.get(colon + 1));
        p.setTypeName(typeName);
        this.pending.add(() -> {
            MObject type = typeName.contains("::") ? find(typeName) : findClassifier(typeName);
            if (type instanceof GeneralClass) {
                p.setType((GeneralClass) type);
            }
        });
        for (String t : tokens.subList(colon + 2, tokens.size())) {
            if (t.startsWith("[")) {
                String[] m = t.substring(1, t.length() - 1).split("\\.\\.");
                p.setMultiplicityMin(m[0]);
                p.setMultiplicityMax(m[1]);
            } else {
                readAttribute(p, t, null);
            }
        }
        return p;
    }

    private ModelElement readRelation(String kind, String target, ModelElement owner, String line) {
        NameSpace ns = owner instanceof NameSpace ? (NameSpace) owner : null;
        ModelElement el;
        switch (kind) {
        case "Dependency":
            el = this.model.createDependency(owner, owner, null);
            break;
        case "Usage":
            el = this.model.createUsage(ns, ns);
            break;
        case "Generalization":
            el = this.model.createGeneralization(ns, null);
            break;
        case "ElementImport":
            el = this.model.createElementImport(ns, null);
            break;
        case "PackageImport":
            el = this.model.createPackageImport(ns, null);
            break;
        default:
            throw new IllegalArgumentException("Unknown kind in: " + line);
        }
        String path = unquote(target);
        this.pending.add(() -> {
            String ref = this.refs.remove(el);
            MObject t = ref != null ? this.session.findElementById(ModelElement.class, ref) : find(path);
            check(t, path, line);
            if (el instanceof Dependency) {
                ((Dependency) el).setDependsOn((ModelElement) t);
            } else if (el instanceof Generalization) {
                ((Generalization) el).setSuperType((NameSpace) t);
            } else if (el instanceof ElementImport) {
                ((ElementImport) el).setImportedElement((NameSpace) t);
            } else {
                ((PackageImport) el).setImportedPackage((Package) t);
            }
        });
        return el;
    }

    private void readAttribute(ModelElement el, String t, String line) {
        if (t.startsWith("<<")) {
            String[] s = t.substring(2, t.length() - 2).split(":", 2);
            Stereotype ste = this.session.getMetamodelExtensions().getStereotype(s[0], s[1], el.getMClass());
            check(ste, t, line);
            el.getExtension().add(ste);
        } else if (t.startsWith("{")) {
            String[] s = t.substring(1, t.length() - 1).split("=", 2);
            String[] name = s[0].split(":", 2);
            TaggedValue tag = el.getTag(name[0], name[1]);
            if (tag == null) {
                TagType type = this.session.getMetamodelExtensions().getTagType(name[0], name[1], el.getMClass());
                check(type, t, line);
                tag = this.model.createTaggedValue(type, el);
            }
            if (s.length > 1) {
                this.model.createTagParameter(s[1], tag);
            }
        } else if (t.startsWith("id=")) {
            this.model.forget(el);
            this.model.register(el, t.substring(3), null, null);
        } else if (t.startsWith("ref=")) {
            this.refs.put(el, t.substring(4));
        } else if (t.equals("abstract")) {
            ((NameSpace) el).setIsAbstract(true);
        } else if (t.equals("static")) {
            ((Operation) el).setIsClass(true);
        } else if (t.equals("readonly")) {
            this.readOnly.add(el);
        } else {
            VisibilityMode v = VisibilityMode.valueOf(t.toUpperCase());
            if (el instanceof Operation) {
                ((Operation) el).setVisibility(v);
            } else if (el instanceof NameSpace) {
                ((NameSpace) el).setVisibility(v);
            } else if (el instanceof ElementImport) {
                ((ElementImport) el).setVisibility(v);
            } else {
                ((PackageImport) el).setVisibility(v);
            }
        }
    }

    private static void check(Object found, String what, String line) {
        if (found == null) {
            throw new IllegalArgumentException("'" + what + "' not found, in: " + line.strip());
        }
    }

    private static List<String> tokens(String s) {
        List<String> ret = new ArrayList<>();
        Matcher m = TOKEN.matcher(s);
        while (m.find()) {
            ret.add(m.group());
        }
        return ret;
    }

    private static String unquote(String s) {
        return s.startsWith("\"") && s.endsWith("\"") && s.length() > 1 ? s.substring(1, s.length() - 1) : s;
    }

    /**
     * Finds an element by its path, such as {@code Shop::Cart::Add}, among the model roots, then the
     * library roots. A name may itself hold "::".
     */
    public MObject find(String path) {
        List<MObject> roots = new ArrayList<>(this.model.getModelRoots());
        roots.addAll(this.model.getLibraryRoots());
        return find(roots, path);
    }

    private static MObject find(List<? extends MObject> candidates, String path) {
        for (MObject c : candidates) {
            String name = c.getName();
            if (path.equals(name)) {
                return c;
            }
            if (path.startsWith(name + "::")) {
                MObject found = find(children((ModelElement) c), path.substring(name.length() + 2));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return the first general class with that name in the model, then in the libraries.
     */
    private MObject findClassifier(String name) {
        List<ModelElement> todo = new ArrayList<>();
        for (MObject root : this.model.getModelRoots()) {
            todo.add((ModelElement) root);
        }
        for (MObject root : this.model.getLibraryRoots()) {
            todo.add((ModelElement) root);
        }
        for (int i = 0; i < todo.size(); i++) {
            ModelElement el = todo.get(i);
            if (el instanceof GeneralClass && el.getName().equals(name)) {
                return el;
            }
            if (el instanceof ModelTree) {
                todo.addAll(((ModelTree) el).getOwnedElement());
            }
        }
        return null;
    }

    private static List<ModelElement> children(ModelElement el) {
        List<ModelElement> ret = new ArrayList<>();
        for (ModelElement c : el.getOwnedContents()) {
            if (c instanceof ModelTree || c instanceof Operation || c instanceof Parameter) {
                ret.add(c);
            }
        }
        return ret;
    }

    /**
     * @return the path of an element, its owners' names and its own joined by "::".
     */
    public static String pathOf(ModelElement el) {
        ModelElement owner = el.getCompositionOwner();
        return owner == null ? el.getName() : pathOf(owner) + "::" + el.getName();
    }

    /**
     * Writes the given roots and everything they own as model text.
     */
    public static String write(List<? extends MObject> roots) {
        Set<ModelElement> targets = new HashSet<>();
        Set<ModelElement> written = new HashSet<>();
        for (MObject root : roots) {
            collect((ModelElement) root, targets, written);
        }
        StringBuilder sb = new StringBuilder();
        for (MObject root : roots) {
            write((ModelElement) root, 0, targets, written, sb);
        }
        return sb.toString();
    }

    private static void collect(ModelElement el, Set<ModelElement> targets, Set<ModelElement> written) {
        written.add(el);
        ModelElement t = target(el);
        if (t != null) {
            targets.add(t);
        }
        for (ModelElement c : el.getOwnedContents()) {
            collect(c, targets, written);
        }
    }

    private static ModelElement target(ModelElement el) {
        if (el instanceof Dependency) {
            return ((Dependency) el).getDependsOn();
        } else if (el instanceof Generalization) {
            return ((Generalization) el).getSuperType();
        } else if (el instanceof ElementImport) {
            return ((ElementImport) el).getImportedElement();
        } else if (el instanceof PackageImport) {
            return ((PackageImport) el).getImportedPackage();
        }
        return null;
    }

    private static void write(ModelElement el, int depth, Set<ModelElement> targets, Set<ModelElement> written, StringBuilder sb) {
        if (el instanceof TaggedValue || el instanceof TagParameter) {
            return;
        }
        sb.append("  ".repeat(depth)).append(el instanceof Parameter && ((Operation) el.getCompositionOwner()).getReturn() == el ? "Return"
                : el.getMClass().getName());
        ModelElement target = target(el);
        VisibilityMode vis = null;
        if (el instanceof Note) {
            Note n = (Note) el;
            sb.append(' ').append(n.getModel());
            if (!n.getName().isEmpty()) {
                sb.append(" \"").append(n.getName()).append('"');
            }
            sb.append(" : ").append(n.getContent().replace("\\", "\\\\").replace("\n", "\\n")).append('\n');
            return;
        } else if (target != null) {
            sb.append(' ').append(quote(pathOf(target)));
            if (written.contains(target)) {
                sb.append(" ref=").append(target.getUuid());
            }
            vis = el instanceof ElementImport ? ((ElementImport) el).getVisibility()
                    : el instanceof PackageImport ? ((PackageImport) el).getVisibility() : null;
        } else if (el instanceof Parameter) {
            Parameter p = (Parameter) el;
            if (!p.getName().isEmpty()) {
                sb.append(' ').append(quote(p.getName()));
            }
            sb.append(" : ").append(quote(String.valueOf(p.getTypeName())));
            if (!p.getMultiplicityMin().equals("1") || !p.getMultiplicityMax().equals("1")) {
                sb.append(" [").append(p.getMultiplicityMin()).append("..").append(p.getMultiplicityMax()).append(']');
            }
        } else {
            sb.append(' ').append(quote(el.getName()));
            vis = el instanceof NameSpace ? ((NameSpace) el).getVisibility() : ((Operation) el).getVisibility();
        }
        for (Stereotype s : el.getExtension()) {
            sb.append(" <<").append(s).append(">>");
        }
        for (TaggedValue t : el.getTag()) {
            if (t.getActual().isEmpty()) {
                sb.append(" {").append(t.getDefinition()).append('}');
            }
            for (TagParameter p : t.getActual()) {
                sb.append(" {").append(t.getDefinition()).append('=').append(p.getValue()).append('}');
            }
        }
        if (targets.contains(el)) {
            sb.append(" id=").append(el.getUuid());
        }
        if (vis != null && vis != VisibilityMode.PUBLIC) {
            sb.append(' ').append(vis.name().toLowerCase());
        }
        if (el instanceof NameSpace && ((NameSpace) el).isIsAbstract()) {
            sb.append(" abstract");
        }
        if (el instanceof Operation && ((Operation) el).isIsClass()) {
            sb.append(" static");
        }
        if (el.isReadOnly()) {
            sb.append(" readonly");
        }
        sb.append('\n');
        for (ModelElement c : el.getOwnedContents()) {
            write(c, depth + 1, targets, written, sb);
        }
    }

    private static String quote(String s) {
        return s.isEmpty() || s.matches(".*\\s.*") ? '"' + s + '"' : s;
    }
}
