package com.garvato.modules.testunit.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Classifier;

/**
 * Finds tests and tested elements through the TestUnit-Core UnitTest dependency, which goes from a
 * test to what it tests.
 */
public class TestFinder {
    private final Stereotype testDepSte;

    public TestFinder(IModelingSession session) {
        this(session.getMetamodelExtensions().getStereotype("TestUnit-Core", "UnitTest", Metamodel.getMClass(Dependency.class)));
    }

    public TestFinder(Stereotype testDepSte) {
        this.testDepSte = testDepSte;
    }

    /**
     * @return the first test of the element, or null.
     */
    public <T extends ModelElement> T findTestElement(T tested) {
        List<T> tests = findTestElements(tested);
        return tests.isEmpty() ? null : tests.get(0);
    }

    /**
     * @return the tests of the element, of its own metaclass.
     */
    @SuppressWarnings("unchecked")
    public <T extends ModelElement> List<T> findTestElements(T tested) {
        List<T> ret = new ArrayList<>();
        for (Dependency d : tested.getImpactedDependency()) {
            ModelElement test = d.getImpacted();
            if (d.getExtension().contains(this.testDepSte) && tested.getClass().isInstance(test)) {
                ret.add((T) test);
            }
        }
        return ret;
    }

    /**
     * @return the element that the test tests, or null if it is no test.
     */
    @SuppressWarnings("unchecked")
    public <T extends ModelElement> T findTestedElement(T test) {
        for (Dependency d : test.getDependsOnDependency()) {
            if (d.getExtension().contains(this.testDepSte) && test.getClass().isInstance(d.getDependsOn())) {
                return (T) d.getDependsOn();
            }
        }
        return null;
    }

    /**
     * @return the test class of the classifier, or null.
     */
    public Class findTestClass(Classifier tested) {
        for (Dependency d : tested.getImpactedDependency()) {
            if (d.getExtension().contains(this.testDepSte) && d.getImpacted() instanceof Class) {
                return (Class) d.getImpacted();
            }
        }
        return null;
    }
}
