/*
 * Resolves, once per construction, the model elements that JavaUnit test generation needs and
 * exposes them as public final fields. These are the modeling session, the JavaArchitect
 * stereotypes, the annotation note type and import tag type, and the JUnit Test, Before, After,
 * Assert, suite, SuiteClasses and RunWith classes. The JUnit package and two classes are fetched
 * by fixed identifiers, and the others are found by name beneath them. A class that cannot be
 * found aborts construction with ExtensionNotFoundException. Further helpers search the model
 * roots for an org.junit Java package or read note and tag types from the metamodel extensions.
 */
package com.garvato.modules.javaunit.createtest;

import com.modelio.module.javaarchitect.api.javaextensions.standard.class_.JavaClass;
import com.modelio.module.javaarchitect.api.javaextensions.standard.feature.JavaStandardFeature;
import com.modelio.module.javaarchitect.api.javaextensions.standard.interface_.JavaInterface;
import com.modelio.module.javaarchitect.api.javaextensions.standard.package_.JavaPackage;
import com.garvato.modules.javaunit.i18n.JavaUnitMessages;
import com.garvato.modules.testunit.api.ITestUnitExtensions;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.module.IModule;
import org.modelio.metamodel.mda.Project;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MMetamodel;
import org.modelio.vcore.smkernel.mapi.MObject;

public class MmPointers implements ITestUnitExtensions {

    /**
     * Module names used as keys for stereotypes and tags: JavaUtils reads the JavaName tag under
     * MODULE_JAVA, and JavaClassTestStrategy checks the create and destroy stereotypes under
     * MODULE_MODELER.
     */
    public static final String MODULE_JAVAUNIT = "JavaUnit";
    public static final String MODULE_TESTUNIT = "TestUnit-Core";
    public static final String MODULE_JAVA = "JavaArchitect";
    public static final String MODULE_MODELER = "ModelerModule";

    public final IModelingSession session;
    /**
     * The UML Class metaclass; lookForClass compares it by identity, so only elements whose
     * metaclass is exactly Class match, not subclasses.
     */
    private final MClass classMetaclass;

    /**
     * These are taken directly from the JavaArchitect MdaTypes constants; no model lookup is
     * involved.
     */
    public final Stereotype javaClassSte;
    public final Stereotype javaInterfaceSte;
    public final Stereotype javaPackageSte;

    /**
     * The package that owns Assert, Test, After and Before; those classes are looked up by name
     * inside it.
     */
    public final org.modelio.metamodel.uml.statik.Package javaUnitPack;
    public final org.modelio.metamodel.uml.statik.Class testAnnotationClass;
    public final org.modelio.metamodel.uml.statik.Class testSuiteClass;
    public final org.modelio.metamodel.uml.statik.Class beforeAnnotationClass;
    public final org.modelio.metamodel.uml.statik.Class afterAnnotationClass;
    public final org.modelio.metamodel.uml.statik.Class runWithAnnotationClass;
    public final org.modelio.metamodel.uml.statik.Class assertClass;
    public final org.modelio.metamodel.uml.statik.Class suiteClassesAnnotationClass;

    public final NoteType featureAnnotationNoteType;
    public final TagType javaImportTagType;

    /**
     * 
     * Constructor of MmPointers, looking for the model elements needed to create JUnit tests.
     * 
     * @param module the current module
     * @throws ExtensionNotFoundException
     * @throws IOException
     */
    public MmPointers(IModule module) throws ExtensionNotFoundException, IOException {
        // The session is obtained first because the lookups by identifier below use it.
        session = module.getModuleContext().getModelingSession();

        MMetamodel metamodel = module.getModuleContext().getModelioServices().getMetamodelService().getMetamodel();
        classMetaclass = metamodel.getMClass(org.modelio.metamodel.uml.statik.Class.class);

        // ##############LOOK FOR JAVA STUFF #####################

        javaClassSte = JavaClass.MdaTypes.STEREOTYPE_ELT;
        javaInterfaceSte = JavaInterface.MdaTypes.STEREOTYPE_ELT;
        javaPackageSte = JavaPackage.MdaTypes.STEREOTYPE_ELT;

        featureAnnotationNoteType = JavaStandardFeature.MdaTypes.JAVAANNOTATION_NOTETYPE_ELT;

        javaImportTagType = JavaClass.MdaTypes.JAVAIMPORT_TAGTYPE_ELT;

        // ##############LOOK FOR JAVAUNIT STUFF #####################

        javaUnitPack = (org.modelio.metamodel.uml.statik.Package) session.findElementById(org.modelio.metamodel.uml.statik.Package.class,
                "006a5ef2-f8ce-4961-9830-e5ca970410cd");
        // javaUnitPack must be assigned before these lookups. If its identifier is not found it is
        // null, and lookForClass throws for Assert.
        assertClass = lookForClass(javaUnitPack, "Assert");
        testSuiteClass = (org.modelio.metamodel.uml.statik.Class) session.findElementById(org.modelio.metamodel.uml.statik.Class.class,
                "fa7d3819-fcb8-4042-888b-c679992f9ab3");
        testAnnotationClass = lookForClass(javaUnitPack, "Test");
        afterAnnotationClass = lookForClass(javaUnitPack, "After");
        beforeAnnotationClass = lookForClass(javaUnitPack, "Before");
        // SuiteClasses is searched among the elements owned by the suite class itself, so
        // testSuiteClass must be assigned first.
        suiteClassesAnnotationClass = lookForClass(testSuiteClass, "SuiteClasses");
        runWithAnnotationClass = (org.modelio.metamodel.uml.statik.Class) session.findElementById(org.modelio.metamodel.uml.statik.Class.class,
                "e25956e7-5608-4912-93c5-d661cf66f13a");

    }

    /**
     * Throws instead of returning null, so a missing class stops construction of the whole
     * context. A missing parent (null, as when its fixed id is not found) has no class either.
     */
    private org.modelio.metamodel.uml.statik.Class lookForClass(NameSpace parent, String className) throws ExtensionNotFoundException {
        for (ModelTree c : parent != null ? parent.getOwnedElement() : List.<ModelTree> of()) {
            if (c.getMClass() == classMetaclass && c.getName().equals(className)) {
                return (org.modelio.metamodel.uml.statik.Class) c;
            }
        }
        throw new ExtensionNotFoundException(JavaUnitMessages.getMessage("MmPointers.JavaUnitClassNotFound", className));
    }

    @SuppressWarnings("unused")
    private <T extends NameSpace> T lookForChild(NameSpace parentEl, Class<? extends NameSpace> cls, String childName) throws ExtensionNotFoundException {
        for (ModelTree c : parentEl.getOwnedElement()) {
            if (cls.isInstance(c) && c.getName().equals(childName)) {
                return (T) c;
            }
        }
        throw new ExtensionNotFoundException(JavaUnitMessages.getMessage("MmPointers.JavaUnitNsNotFound", childName,
                parentEl.getMClass().getMetamodel().getMClass(cls).getName(), parentEl.getName()));
    }

    @SuppressWarnings("unused")
    private org.modelio.metamodel.uml.statik.Package lookForJavaUnitNs() throws ExtensionNotFoundException {
        // Model roots are searched before library roots, each to depth 3, and the first match
        // wins.
        org.modelio.metamodel.uml.statik.Package javaUnit = lookForJavaUnitNs(session.getModel().getModelRoots(), 3);
        if (javaUnit != null) {
            return javaUnit;
        }

        javaUnit = lookForJavaUnitNs(session.getModel().getLibraryRoots(), 3);
        if (javaUnit != null) {
            return javaUnit;
        }

        throw new ExtensionNotFoundException(JavaUnitMessages.getMessage("MmPointers.JavaUnitRootFound"));
    }

    /**
     * Depth-limited search for a package named org.junit that carries the Java package stereotype.
     * A project steps into its model; a non-Java package is browsed one level deeper; a Java
     * package is never browsed. Returns the first match in iteration order, or null.
     */
    private org.modelio.metamodel.uml.statik.Package lookForJavaUnitNs(Collection<? extends MObject> roots, int maxDepth) {
        // Trace with depth 3: roots(3), then project model(2), then a plain top package's
        // children(1). An org.junit Java package found there is returned, but going one level
        // deeper calls this with 0 and yields null.
        if (maxDepth == 0) {
            return null;
        }

        for (MObject root : roots) {
            org.modelio.metamodel.uml.statik.Package found = null;

            // Search in projects and packages
            if (root instanceof Project) {
                Project project = (Project) root;
                found = lookForJavaUnitNs(project.getModel(), maxDepth - 1);
            } else if (root instanceof org.modelio.metamodel.uml.statik.Package) {
                org.modelio.metamodel.uml.statik.Package p = (org.modelio.metamodel.uml.statik.Package) root;

                boolean isJavaPackage = p.getExtension().contains(javaPackageSte);

                // This is a Java package, it is not browsed recursively
                if (isJavaPackage) {
                    // But if this is org.junit, then it is our package
                    if (p.getName().equals("org.junit")) {
                        return p;
                    }
                } else {
                    found = lookForJavaUnitNs(p.getOwnedElement(), maxDepth - 1);
                }
            }
            // Search in components
            if (root instanceof Component) {
                // A component always gets depth 1, whatever depth remains, so only its direct
                // children are checked, and any plain package inside it is searched with 0 and
                // returns null.
                found = lookForJavaUnitNs(((Component) root).getOwnedElement(), 1);
            }

            // Returns any found result
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private NoteType getNoteType(String moduleName, String steName, MClass cls) throws ExtensionNotFoundException {
        NoteType ret = session.getMetamodelExtensions().getNoteType(moduleName, steName, cls);
        // A null result from the metamodel extensions becomes an exception naming the module, the
        // type name and the metaclass.
        if (ret == null) {
            throw new ExtensionNotFoundException(JavaUnitMessages.getMessage("MmPointers.NoteTypeNotFound", moduleName, steName, cls.getName()));
        }
        return ret;
    }

    private TagType getTagType(String moduleName, String steName, MClass cls) throws ExtensionNotFoundException {
        TagType ret = session.getMetamodelExtensions().getTagType(moduleName, steName, cls);
        // Same rule as getNoteType: a missing tag type is reported as ExtensionNotFoundException
        // instead of returning null.
        if (ret == null) {
            throw new ExtensionNotFoundException(JavaUnitMessages.getMessage("MmPointers.TagTypeNotFound", moduleName, steName, cls.getName()));
        }
        return ret;
    }

}
