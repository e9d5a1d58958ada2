package com.garvato.modules.testunit.common.spi;

import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.utils.TestFinder;

import java.io.IOException;

import org.modelio.api.module.IModule;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;

/**
 * A language's way to create tests, registered in the StrategyRegistry by its module.
 */
public interface ITestCreatorStrategy {
    /**
     * Must be called before any other method.
     */
    void init(IModule module, TestFinder testFinder) throws ExtensionNotFoundException, IOException;

    /**
     * @return whether the package gets a test package.
     */
    boolean isToTest(Package el);

    void setNamespaceToDelete(NameSpace ns, boolean toDelete);

    void setOperationToDelete(Operation op, boolean toDelete);

    /**
     * Gives the report that the strategy's warnings go to.
     */
    void setReportModel(ReportModel report);

    /**
     * @return a new folder for tests, in the given namespace.
     */
    NameSpace createTestFolder(NameSpace ns) throws ExtensionNotFoundException;

    void setupTestPackage(Package testPackage, Package toTest);

    /**
     * @return the strategy of the classifier, or null if the language doesn't test it.
     */
    IClassifierTestStrategy getTestStrategy(Classifier toTest);
}
