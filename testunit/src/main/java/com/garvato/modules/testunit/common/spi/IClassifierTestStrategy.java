package com.garvato.modules.testunit.common.spi;

import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Operation;

/**
 * How a language tests a classifier and its operations.
 */
public interface IClassifierTestStrategy {
    /**
     * @return whether the classifier gets a test class.
     */
    boolean isToTest(Classifier toTest);

    /**
     * @return the strategy of the given operation of the classifier.
     */
    IOperationTestStrategy getStrategy(Operation opToTest);

    /**
     * Called on the test class before the operations are processed.
     */
    void preProcess(Classifier toTest, Class testClass);

    /**
     * Called on the test class once the operations are processed.
     */
    void postProcess(Classifier toTest, Class testClass);
}
