package com.garvato.modules.testunit.common.spi;

import com.garvato.modules.testunit.api.InvalidElementException;

import org.modelio.metamodel.uml.statik.Operation;

/**
 * How a language tests an operation.
 */
public interface IOperationTestStrategy {
    /**
     * @return whether the operation gets a test operation.
     */
    boolean isToTest(Operation operation);

    /**
     * @return the name of the test operation of the given tested operation.
     * @throws InvalidElementException if the operation can't be given a test.
     */
    String getTestOperationName(Operation toTest) throws InvalidElementException;

    /**
     * Completes a test operation, created or found, of the given tested operation.
     */
    void setupTestOperation(Operation testOp, Operation toTest);
}
