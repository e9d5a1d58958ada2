/*
 * Resolves, at construction, every stereotype, CppUnit library element and module parameter the
 * test strategies use, and aborts with ExtensionNotFoundException when any element cannot be
 * found. The order matters: the stereotypes come first because the CppUnit namespace search tests
 * packages against cxxPackageSte. The CppUnit package is found next, then the classes and header
 * artifact inside it. All fields are final, so one instance is built per init and shared by every
 * strategy.
 */
package com.garvato.modules.cppunit.createtest;

import com.garvato.modules.cppunit.api.ICPPUnitParameters;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import java.io.IOException;
import java.util.Collection;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.module.IModule;
import org.modelio.metamodel.mda.Project;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.Usage;
import org.modelio.metamodel.uml.statik.Artifact;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.Interface;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MMetamodel;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Pointers to the model elements and metamodel extensions needed to create CppUnit tests.
 */
public class MmPointers {

	public static final String MODULE_CXX = "CxxDesigner";
	public static final String MODULE_CPPUNIT = "CppUnit";
	public static final String MODULE_MODELER = "ModelerModule";

	public final IModelingSession session;

	// Stereotypes
	public final Stereotype cxxClassSte;

	public final Stereotype cxxInterfaceSte;

	public final Stereotype cxxPackageSte;

	public final Stereotype friendStereotype;

	/**
	 * Boolean.parseBoolean gives false for a null value and for anything other than "true" in any
	 * letter case.
	 */
	public final boolean isParamAutoRegister;

	// Packages from CppUnit module
	public final Package cppUnitPack;

	// Classes for CppUnit module
	public final org.modelio.metamodel.uml.statik.Class testFixtureClass;
	public final org.modelio.metamodel.uml.statik.Class testCallerClass;
	public final org.modelio.metamodel.uml.statik.Class testSuiteClass;
	// Artifact for CppUnit module
	public final Artifact helperMacroArtifact;

	// Metaclass
	private final MClass classMetaclass;

	/**
	 * Builds a pointers object.
	 * <p>
	 * Throws an exception when a needed element does not exist in Modelio model.
	 *
	 * @throws IOException
	 * @param module
	 *
	 * @throws ExtensionNotFoundException
	 *             when a needed element does not exist in Modelio model.
	 */
	public MmPointers(IModule module) throws ExtensionNotFoundException, IOException {
		session = module.getModuleContext().getModelingSession();

		MMetamodel metamodel = module.getModuleContext().getModelioServices().getMetamodelService().getMetamodel();
		// construct MClass facilities
		classMetaclass = metamodel.getMClass(org.modelio.metamodel.uml.statik.Class.class);
		MClass packageMClass = metamodel.getMClass(Package.class);

		// construct Stereotype facilities
		cxxClassSte = getStereotype(MODULE_CXX, "CxxClass", classMetaclass);
		cxxInterfaceSte = getStereotype(MODULE_CXX, "CxxInterface", metamodel.getMClass(Interface.class));
		// Must be set before the CppUnit search below, which uses it to recognise C++ packages.
		cxxPackageSte = getStereotype(MODULE_CXX, "CxxPackage", packageMClass);
		friendStereotype = getStereotype(MODULE_CXX, "Cxx.Friend", metamodel.getMClass(Usage.class));

		// construct Package facilities
		cppUnitPack = lookForCppUnitNs();
		testFixtureClass = lookForClass(cppUnitPack, "TestFixture");
		testSuiteClass = lookForClass(cppUnitPack, "TestSuite");
		testCallerClass = lookForClass(cppUnitPack, "TestCaller");

		helperMacroArtifact = lookForChild(cppUnitPack, Artifact.class,
				"HelperMacros.h");

		// The parameter is read only here, so a change takes effect only when a new MmPointers is
		// built.
		isParamAutoRegister = Boolean.parseBoolean(module.getModuleContext().getConfiguration()
				.getParameterValue(ICPPUnitParameters.GENERATE_AUTOREGISTER));
	}

	private org.modelio.metamodel.uml.statik.Class lookForClass(org.modelio.metamodel.uml.statik.Package p, String name)
			throws ExtensionNotFoundException {

		for (ModelTree c : p.getOwnedElement()) {
			// Compares the exact metaclass, so elements of other metaclasses never match. The
			// first class with the given name wins.
			if (c.getMClass() == classMetaclass) {
				if (c.getName().equals(name)) {
					return (org.modelio.metamodel.uml.statik.Class) c;
				}
			}
		}
		throw new ExtensionNotFoundException(TestUnitMessages.getMessage("MmPointers.CppUnitClassNotFound", name));
	}

	private <T extends NameSpace> T lookForChild(Package parentEl, Class<? extends NameSpace> cls, String childName)
			throws ExtensionNotFoundException {
		for (ModelTree c : parentEl.getOwnedElement()) {
			// Returns the first owned element that is an instance of cls with the given name.
			if (cls.isInstance(c)) {
				if (c.getName().equals(childName)) {
					return (T) c;
				}
			}
		}
		throw new ExtensionNotFoundException(TestUnitMessages.getMessage("MmPointers.CppUnitNsNotFound", childName,
				parentEl.getMClass().getMetamodel().getMClass(cls).getName(), parentEl.getName()));
	}

	private Package lookForCppUnitNs() throws ExtensionNotFoundException {
		// Model roots are searched before library roots, each down to depth 3.
		Package cppUnit = lookForCppUnitNs(this.session.getModel().getModelRoots(), 3);
		if (cppUnit != null) {
			return cppUnit;
		}
		cppUnit = lookForCppUnitNs(this.session.getModel().getLibraryRoots(), 3);
		if (cppUnit != null) {
			return cppUnit;
		}

		throw new ExtensionNotFoundException(TestUnitMessages.getMessage("MmPointers.CppUnitRootFound"));
	}

	private Package lookForCppUnitNs(Collection<? extends MObject> roots, int maxDepth) {
		// Each step into a Project or a non-C++ package lowers the depth. From the roots at 3, a
		// project's model packages are searched at 2 and their children at 1; a call at 0 finds
		// nothing.
		if (maxDepth == 0) {
			return null;
		}
		for (MObject root : roots) {
			Package found = null;
			if (root instanceof Project) {
				Project project = (Project) root;
				found = lookForCppUnitNs(project.getModel(), maxDepth - 1);
			} else if (root instanceof Package) {
				Package p = (Package) root;
				// C++ packages are never searched inside; only one named "CppUnit" is a match.
				boolean isCppPackage = p.getExtension().contains(cxxPackageSte);
				if (isCppPackage) {
					// Do not dive into cxx packages
					if (p.getName().equals("CppUnit")) {
						// Found CppUnit ns!
						return p;
					}
				} else {
					found = lookForCppUnitNs(p.getOwnedElement(), maxDepth - 1);
				}
			}
			// A Component root is searched only one level down, because depth 1 checks just its
			// direct owned elements.
			if (root instanceof Component) {
				found = this.lookForCppUnitNs(((Component) root).getOwnedElement(), 1);
			}
			if (found != null) {
				return found;
			}
		}
		return null;

	}

	private Stereotype getStereotype(String moduleName, String steName, MClass cls)
			throws ExtensionNotFoundException {
		Stereotype ret = session.getMetamodelExtensions().getStereotype(moduleName, steName, cls);
		// A null lookup becomes an exception naming the module, the stereotype and the metaclass.
		if (ret == null) {
			throw new ExtensionNotFoundException(
					TestUnitMessages.getMessage("MmPointers.StereotypeNotFound", moduleName, steName,
							cls.getName()));
		}
		return ret;
	}

}
