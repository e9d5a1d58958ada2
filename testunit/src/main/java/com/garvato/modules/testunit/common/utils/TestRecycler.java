package com.garvato.modules.testunit.common.utils;

import com.garvato.modules.testunit.common.spi.NoStrategyException;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.uml.statik.Operation;

/**
 * Marks test operations whose tested operation is gone as to be recycled.
 */
public class TestRecycler {
    private final ModelUtils modelUtils;

    public TestRecycler(IModelingSession session) {
        this.modelUtils = new ModelUtils(session);
    }

    public static boolean isRecycled(Operation testOp) {
        return testOp.isTagged("TestUnit-Core", "Recycled");
    }

    /**
     * Tags the test operation and tells the strategy of its class to delete it, or not.
     * @throws NoStrategyException if no registered strategy tests the operation's class.
     */
    public void setToBeRecycled(Operation testOp, boolean toRecycle) throws NoStrategyException {
        StrategyRegistry.getStrategy(testOp).setOperationToDelete(testOp, toRecycle);
        this.modelUtils.setTagValue(testOp, "TestUnit-Core", "Recycled", toRecycle);
    }
}
