/*
 * Supplies the C++ side of test creation. It decides which packages are tested, marks namespaces
 * and operations for deletion, creates and configures test packages, and hands out a class
 * strategy for each UML Class. init builds the MmPointers and ModelUtils used by every later call.
 * The report from setReportModel is passed into each CppClassTestStrategy when it is created, so
 * strategies created before that call receive null.
 */
package com.garvato.modules.cppunit.createtest;

import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.ITestCreatorStrategy;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import java.io.IOException;

import org.modelio.api.module.IModule;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Entry point for C++ test creation. init must run before any other method, because ctx and
 * modelUtils stay null until then.
 */
public class CppTestCreatorStrategy implements ITestCreatorStrategy {

	private MmPointers ctx;
	private ModelUtils modelUtils;
	private ReportModel report;
	private TestFinder testFinder;

	@Override
	public void init(IModule module, TestFinder atestFinder) throws ExtensionNotFoundException, IOException {
		this.testFinder = atestFinder;
		ctx = new MmPointers(module);
		this.modelUtils = new ModelUtils(ctx.session);
	}

	@Override
	public boolean isToTest(org.modelio.metamodel.uml.statik.Package el) {
		// Only packages that carry the CxxPackage stereotype directly are tested.
		return el.getExtension().contains(ctx.cxxPackageSte);
	}

	@Override
	public void setNamespaceToDelete(NameSpace ns, boolean toDelete) {
		// Deletion is expressed as the Cxx.NoCode tag, the same tag CppClassTestStrategy.isValid
		// checks to keep operations out of the suite.
		modelUtils.setTagValue(ns, "CxxDesigner", "Cxx.NoCode", toDelete);
	}

	@Override
	public void setOperationToDelete(Operation op, boolean toDelete) {
		modelUtils.setTagValue(op, "CxxDesigner", "Cxx.NoCode", toDelete);
	}

	@Override
	public void setReportModel(ReportModel report) {
		this.report = report;
	}

	public NameSpace createTestFolder(NameSpace aNameSpace) throws ExtensionNotFoundException {
		// The folder name comes from a localized message built with the namespace's name. The
		// folder is stereotyped CxxPackage and tagged NoNamespace, so getCxxFullName skips it and
		// it adds no C++ namespace level.
		final Package testFolder = ctx.session.getModel()
				.createPackage(TestUnitMessages.getMessage("TestCreator.TestFolderName", aNameSpace.getName()), aNameSpace);
		ModelUtils.putStereotype(testFolder, ctx.cxxPackageSte);
		modelUtils.setTagValue(testFolder, "CxxDesigner", "Cxx.Package.NoNamespace", true);
		return testFolder;
	}

	@Override
	public void setupTestPackage(Package testPackage, Package toTest) {
		// The test package takes the tested package's C++ name, and is renamed only when the names
		// differ.
		String testName = CxxUtils.getCxxName(toTest);
	
		// Adapt test name
		if (!testPackage.getName().equals(testName)) {
			testPackage.setName(testName);
		}
	
		// Propagate tags
		if (toTest.isTagged("CxxDesigner", "Cxx.Package.NoNamespace")) {
			modelUtils.setTagValue(testPackage, "CxxDesigner", "Cxx.Package.NoNamespace", true);
		}
		if (toTest.isTagged("CxxDesigner", "Cxx.Package.NoDirectory")) {
			modelUtils.setTagValue(testPackage, "CxxDesigner", "Cxx.Package.NoDirectory", true);
		}
	
		// Stereotype test package
		ModelUtils.putStereotype(testPackage, ctx.cxxPackageSte);
	}

	private void setCxxCode(ModelElement el, String code) {
		try {
			el.putNoteContent("CxxDesigner", "Cxx.Code", code);
		} catch (ExtensionNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IClassifierTestStrategy getTestStrategy(Classifier toTest) {
		// Components and any classifier other than Class get null. Each Class gets a new strategy
		// that shares this creator's context, utilities, finder and report.
		if (toTest instanceof Component) {
			// Components are not tested
			return null;
		} else if (toTest instanceof Class) {
			return new CppClassTestStrategy(ctx, modelUtils, testFinder, report);
		} else {
			// Default
			return null;
		}
	}

}
