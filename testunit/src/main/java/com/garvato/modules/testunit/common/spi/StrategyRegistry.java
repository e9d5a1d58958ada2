package com.garvato.modules.testunit.common.spi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The test creator strategies of the started language modules.
 */
public class StrategyRegistry {
    private static final List<ITestCreatorStrategy> STRATEGIES = new CopyOnWriteArrayList<>();

    public static void add(ITestCreatorStrategy strategy) {
        STRATEGIES.add(strategy);
    }

    public static void remove(ITestCreatorStrategy strategy) {
        STRATEGIES.remove(strategy);
    }

    /**
     * @return the first registered strategy that tests the element: a package it tests, a classifier
     * it has a strategy for, or the owner of an operation.
     * @throws NoStrategyException if there is none.
     */
    public static ITestCreatorStrategy getStrategy(MObject element) throws NoStrategyException {
        MObject el = element instanceof Operation ? ((Operation) element).getOwner() : element;
        for (ITestCreatorStrategy s : STRATEGIES) {
            if (el instanceof Package && s.isToTest((Package) el)) {
                return s;
            }
            if (el instanceof Classifier) {
                IClassifierTestStrategy cs = s.getTestStrategy((Classifier) el);
                if (cs != null && cs.isToTest((Classifier) el)) {
                    return s;
                }
            }
        }
        throw new NoStrategyException(element);
    }
}
