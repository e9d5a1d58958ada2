/*
 * Entry strategy for creating C# NUnit tests. init builds the MmPointers and ModelUtils from the
 * module's modeling session, and every other method depends on them, so it must run first. The
 * strategy selects packages with the CsPackage stereotype and creates a stereotyped test folder
 * for a namespace. It gives each test package its tested package's C# name and
 * CsNoNamespace/CsNoDirectory tags, and flags namespaces and operations through the CsNoCode tag.
 * For classes it hands out a CsClassTestStrategy sharing the same pointers.
 */
package com.garvato.modules.nunit.createtest;

import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.ITestCreatorStrategy;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import java.io.IOException;

import org.modelio.api.module.IModule;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Cs Test generator strategy.
 */
public class CsTestCreatorStrategy implements ITestCreatorStrategy {

    private MmPointers mmPointers;
    private ModelUtils modelUtils;
    private ReportModel report;
    private TestFinder testFinder;

    /**
     * Throws ExtensionNotFoundException when a CsDesigner extension or either NUnit package cannot
     * be found, since MmPointers resolves them all in its constructor.
     */
    @Override
    public void init(IModule module, TestFinder testFinder) throws ExtensionNotFoundException, IOException {
        this.testFinder = testFinder;
        this.mmPointers = new MmPointers(module);
        this.modelUtils = new ModelUtils(this.mmPointers.session);
    }

    @Override
    public boolean isToTest(Package el) {
        return el.getExtension().contains(this.mmPointers.csPackageSte);
    }

    @Override
    public void setNamespaceToDelete(NameSpace ns, boolean toDelete) {
        // Elements are not removed; the CsNoCode tag is set to the given flag.
        this.modelUtils.setTagValue(ns, "CsDesigner", "CsNoCode", toDelete); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public void setOperationToDelete(Operation op, boolean toDelete) {
        this.modelUtils.setTagValue(op, "CsDesigner", "CsNoCode", toDelete); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public void setReportModel(ReportModel report) {
        this.report = report;
    }

    @Override
    public NameSpace createTestFolder(NameSpace aNameSpace) throws ExtensionNotFoundException {
        // The folder name comes from the TestCreator.TestFolderName message filled with the
        // namespace's name, and the folder is created inside that namespace.
        Package testFolder = this.mmPointers.session.getModel().createPackage(
                TestUnitMessages.getMessage("TestCreator.TestFolderName", aNameSpace.getName()), aNameSpace); //$NON-NLS-1$
        ModelUtils.putStereotype(testFolder, this.mmPointers.csPackageSte);
        // The new folder is tagged CsNoNamespace.
        this.modelUtils.setTagValue(testFolder, "CsDesigner", "CsNoNamespace", true); //$NON-NLS-1$ //$NON-NLS-2$
        return testFolder;
    }

    @Override
    public void setupTestPackage(Package testPackage, Package toTest) {
        // The test package takes the tested package's C# name, renamed only on mismatch.
        String testName = CsUtils.getCsName(toTest);
        if (!testPackage.getName().equals(testName)) {
            testPackage.setName(testName);
        }

        // The CsNoNamespace and CsNoDirectory tags are copied only when present on the tested
        // package; they are never cleared on the test package.
        if (toTest.isTagged("CsDesigner", "CsNoNamespace")) { //$NON-NLS-1$ //$NON-NLS-2$
            this.modelUtils.setTagValue(testPackage, "CsDesigner", "CsNoNamespace", true); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (toTest.isTagged("CsDesigner", "CsNoDirectory")) { //$NON-NLS-1$ //$NON-NLS-2$
            this.modelUtils.setTagValue(testPackage, "CsDesigner", "CsNoDirectory", true); //$NON-NLS-1$ //$NON-NLS-2$
        }

        ModelUtils.putStereotype(testPackage, this.mmPointers.csPackageSte);
    }

    /**
     * Only classes get a strategy; Component is checked before Class so that a component never
     * receives a class strategy, and every other classifier also yields null.
     */
    @Override
    public IClassifierTestStrategy getTestStrategy(Classifier toTest) {
        if (toTest instanceof Component) {
            return null;
        }
        if (toTest instanceof Class) {
            return new CsClassTestStrategy(this.mmPointers, this.modelUtils);
        }
        return null;
    }
}
