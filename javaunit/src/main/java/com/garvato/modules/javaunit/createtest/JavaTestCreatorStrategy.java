/*
 * Entry point of Java test generation. init builds the shared MmPointers context and ModelUtils,
 * and every other method relies on them, so init must be called first. Packages with the Java
 * package stereotype are tested. Test folders are created as Java components, and test packages
 * copy the naming and no-package flag of the package under test. Classes receive a
 * JavaClassTestStrategy. Marking a namespace or operation for deletion sets the JavaArchitect
 * JavaNoCode tag rather than removing the element.
 */
package com.garvato.modules.javaunit.createtest;

import com.modelio.module.javaarchitect.api.javaextensions.standard.component.JavaComponent;
import com.modelio.module.javaarchitect.api.javaextensions.standard.package_.JavaPackage;
import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.ITestCreatorStrategy;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import java.io.IOException;

import org.modelio.api.module.IModule;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;

public class JavaTestCreatorStrategy implements ITestCreatorStrategy {

    private TestFinder testFinder;
    private MmPointers ctx;
    private ModelUtils modelUtils;
    private ReportModel report;

    private static boolean TESTSUITE_OP = false;

    @Override
    public void init(IModule module, TestFinder finder) throws ExtensionNotFoundException, IOException {
        testFinder = finder;
        // MmPointers throws ExtensionNotFoundException when a needed JUnit class cannot be found,
        // and that exception propagates out of init.
        ctx = new MmPointers(module);
        modelUtils = new ModelUtils(ctx.session);
    }

    @Override
    public boolean isToTest(org.modelio.metamodel.uml.statik.Package el) {
        return el.getExtension().contains(ctx.javaPackageSte);
    }

    @Override
    public void setNamespaceToDelete(NameSpace ns, boolean toDelete) {
        modelUtils.setTagValue(ns, "JavaArchitect", "JavaNoCode", toDelete);
    }

    @Override
    public void setOperationToDelete(Operation op, boolean toDelete) {
        modelUtils.setTagValue(op, "JavaArchitect", "JavaNoCode", toDelete);
    }

    @Override
    public void setReportModel(ReportModel report) {
        this.report = report;

    }

    @Override
    public NameSpace createTestFolder(NameSpace nameSpace) throws ExtensionNotFoundException {
        // The folder name comes from the TestCreator.TestFolderName message with the namespace
        // name as its argument, and the new component is owned by that namespace.
        return ctx.session.getModel().createComponent(TestUnitMessages.getMessage("TestCreator.TestFolderName", nameSpace.getName()), nameSpace,
                JavaComponent.MdaTypes.STEREOTYPE_ELT);
    }

    @Override
    public void setupTestPackage(org.modelio.metamodel.uml.statik.Package testPackage, org.modelio.metamodel.uml.statik.Package toTest) {
        // The stereotype is applied before JavaPackage.instantiate wraps the test package, and the
        // computed Java name is then used to rename the package only if it differs.
        ModelUtils.putStereotype(testPackage, ctx.javaPackageSte);

        JavaPackage javaPackage = JavaPackage.instantiate(testPackage);
        String testName = javaPackage.computeJavaName();
        if (!testPackage.getName().equals(testName)) {
            testPackage.setName(testName);
        }

        // Copies the JavaNoPackage flag from the package under test onto the test package.
        javaPackage.setJavaNoPackage(JavaPackage.instantiate(toTest).isJavaNoPackage());
    }

    @Override
    public IClassifierTestStrategy getTestStrategy(Classifier toTest) {
        // Component is checked before Class, so a component gets no strategy even if it is also a
        // Class. Any other classifier also yields null.
        if (toTest instanceof Component) {
            return null;
        } else if (toTest instanceof org.modelio.metamodel.uml.statik.Class) {
            return new JavaClassTestStrategy(ctx, modelUtils);
        }
        return null;
    }

}
