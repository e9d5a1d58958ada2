/*
 * Resolves, once at construction, every metamodel extension and NUnit package the test strategies
 * use. Stereotypes, the CsAttribute note type and the CsUse tag type are looked up by module name,
 * name and metaclass in the session's metamodel extensions. The two NUnit packages are found by C#
 * full name through CsUtils. Any missing item throws ExtensionNotFoundException with a localized
 * message, so a successfully built instance never holds a null extension or package in these
 * fields.
 */
package com.garvato.modules.nunit.createtest;

import com.garvato.modules.nunit.i18n.NUnitMessages;
import com.garvato.modules.testunit.api.ITestUnitExtensions;

import java.io.IOException;
import java.util.List;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.module.IModule;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Interface;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MMetamodel;

/**
 * Some useful pointers on the model metamodel.
 */
public class MmPointers implements ITestUnitExtensions {

    /**
     * Cs Designer module name.
     */
    public static final String MODULE_CS = "CsDesigner"; //$NON-NLS-1$

    /**
     * Modeler module name.
     */
    public static final String MODULE_MODELER = "ModelerModule"; //$NON-NLS-1$

    /**
     * TestUnit module name.
     */
    public static final String MODULE_TESTUNIT = "TestUnit-Core"; //$NON-NLS-1$
    /**
     * Test Module name
     */
    public static final String MODULE_CSUNIT  = "NUnit"; //$NON-NLS-1$

    /**
     * Modeling Session to use.
     */
    public final IModelingSession session;
    
    // metaclass pointers
    // --------------------------------------------------------------------
    // metaclass
    private final MClass classMetaclass;

    // Cs Designer stereotypes
    // --------------------------------------------------------------------
    /**
     * Cs Class Stereotype.
     */
    public final Stereotype csClassSte;

    /**
     * Cs Interface Stereotype.
     */
    public final Stereotype csInterfaceSte;

    /**
     * Stereotype for a Cs Package
     */
    public final Stereotype csPackageSte;

    // NUnit packages
    public final Package nUnitPack;
    /**
     * Package whose C# full name is NUnit.Framework.Constraints; CsClassTestStrategy imports it,
     * like nUnitPack, privately into each test class.
     */
    public final Package assertPack;

    // NUnit Model extensions
    public final NoteType attributeNoteType;

    /**
     * The CsUse tag type defined by CsDesigner for classes.
     */
    public final TagType csUseTagType;

    /**
     * Creates MmPointers.
     * 
     * @param module the module to use.
     * @throws ExtensionNotFoundException if a stereotype, note type, tag type or NUnit package doesn't exist.
     * @throws IOException 
     */
    public MmPointers(IModule module) throws ExtensionNotFoundException, IOException {
        // The session is taken first because every later lookup reads the session's metamodel
        // extensions or model.
        this.session = module.getModuleContext().getModelingSession();
        final MMetamodel metamodel = module.getModuleContext().getModelioServices().getMetamodelService().getMetamodel();

        // Kept because the CsClass stereotype is looked up against the Class metaclass.
        this.classMetaclass = metamodel.getMClass(Class.class);

        MClass packageMClass = metamodel.getMClass(Package.class);
        
        this.csClassSte = getStereotype(MODULE_CS, "CsClass", this.classMetaclass); //$NON-NLS-1$
        this.csInterfaceSte = getStereotype(MODULE_CS, "CsInterface", metamodel.getMClass(Interface.class)); //$NON-NLS-1$
        this.csPackageSte = getStereotype(MODULE_CS, "CsPackage", packageMClass); //$NON-NLS-1$

        this.attributeNoteType = getNoteType(MODULE_CS, "CsAttribute", metamodel.getMClass(Operation.class)); //$NON-NLS-1$

        this.csUseTagType = getTagType(MODULE_CS, "CsUse", metamodel.getMClass(Class.class)); //$NON-NLS-1$

        // Each name resolves to the first match in CsUtils search order; if none is found,
        // construction fails.
        this.nUnitPack = lookForPackage("NUnit.Framework"); //$NON-NLS-1$
        this.assertPack = lookForPackage("NUnit.Framework.Constraints"); //$NON-NLS-1$
    }

    /**
     * Returns the stereotype, or throws with a message naming the module, the stereotype and the
     * metaclass when the lookup yields null.
     */
    private Stereotype getStereotype(String moduleName, String steName, MClass cls)
            throws ExtensionNotFoundException {
        Stereotype ret = this.session.getMetamodelExtensions().getStereotype(moduleName, steName, cls);
        if (ret == null) {
            throw new ExtensionNotFoundException(
                    NUnitMessages.getMessage("MmPointers.StereotypeNotFound", moduleName, steName, cls.getName())); //$NON-NLS-1$
        }
        return ret;
    }

    /**
     * When several packages share the name, the first one is kept: a match in the model wins over
     * one in a library.
     */
    private Package lookForPackage(String name) throws ExtensionNotFoundException {
        List<Package> packs = CsUtils.getModelPackageFromCsName(this.session, name);
        if (packs.isEmpty()) {
            throw new ExtensionNotFoundException(
                    NUnitMessages.getMessage("MmPointers.NUnitNsNotFound", name)); //$NON-NLS-1$
        }
        return packs.get(0);
    }

    /**
     * Same null-to-exception rule as getStereotype, applied to note types.
     */
    private NoteType getNoteType(String moduleName, String steName, MClass cls)
            throws ExtensionNotFoundException {
        NoteType ret = this.session.getMetamodelExtensions().getNoteType(moduleName, steName, cls);
        if (ret == null) {
            throw new ExtensionNotFoundException(
                    NUnitMessages.getMessage("MmPointers.NoteTypeNotFound", moduleName, steName, cls.getName())); //$NON-NLS-1$
        }
        return ret;
    }

    /**
     * Same null-to-exception rule, applied to tag types.
     */
    private TagType getTagType(String moduleName, String steName, MClass cls)
            throws ExtensionNotFoundException {
        TagType ret = this.session.getMetamodelExtensions().getTagType(moduleName, steName, cls);
        if (ret == null) {
            throw new ExtensionNotFoundException(
                    NUnitMessages.getMessage("MmPointers.TagTypeNotFound", moduleName, steName, cls.getName())); //$NON-NLS-1$
        }
        return ret;
    }

}
