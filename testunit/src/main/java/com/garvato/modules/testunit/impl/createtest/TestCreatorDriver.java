package com.garvato.modules.testunit.impl.createtest;

import com.garvato.modules.testunit.api.InvalidElementException;
import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.IOperationTestStrategy;
import com.garvato.modules.testunit.common.spi.ITestCreatorStrategy;
import com.garvato.modules.testunit.common.spi.NoStrategyException;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.garvato.modules.testunit.common.utils.TestRecycler;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.EList;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.VisibilityMode;
import org.modelio.metamodel.visitors.DefaultModelVisitor;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Model visitor that creates the test elements for the visited tested elements.
 */
class TestCreatorDriver extends DefaultModelVisitor {
    /**
     * The monitor and the destination (into) are per-call context. process saves and restores
     * them, so a nested visit does not leak its destination to siblings.
     */
    private IProgressMonitor monitor;

    private MObject into;

    private final IModelingSession session;

    private final MClass classMClass;

    private final Stereotype testDepSte;

    private final Stereotype testOperationSte;

    private final ITestCreatorStrategy strategy;

    private final TestFinder finder;

    private final ReportModel report;

    private final Stereotype testNamespaceSte;

    public TestCreatorDriver(ITestCreatorStrategy strategy, IModelingSession session, ReportModel report) throws ExtensionNotFoundException {
        this.strategy = strategy;
        this.report = report;
        this.session = session;
        classMClass = Metamodel.getMClass(org.modelio.metamodel.uml.statik.Class.class);
        // All stereotypes are resolved at construction, so a missing extension fails before any
        // model change. The UnitTest dependency links a test to its tested element and is what the
        // TestFinder searches.
        testDepSte = getStereotype("TestUnit-Core", "UnitTest", Metamodel.getMClass(Dependency.class));
        testOperationSte = getStereotype("TestUnit-Core", "TestOperation", Metamodel.getMClass(Operation.class));
        testNamespaceSte = getStereotype("TestUnit-Core", "TestNamespace", Metamodel.getMClass(NameSpace.class));
        finder = new TestFinder(testDepSte);
    }

    /**
     * @param obj element to process.
     * @param createInto the element to create new tests into.
     * @param aMonitor a progress monitor
     */
    public void process(MObject obj, MObject createInto, IProgressMonitor aMonitor) {
        MObject oldInto = this.into;
        IProgressMonitor oldMon = this.monitor;
        this.into = createInto;
        this.monitor = aMonitor;
        // Dispatches to the matching visit method of this visitor, which reads into and monitor.
        obj.accept(this);
        // Restored even for leaf elements, so the caller's processChildren loop keeps its own
        // destination.
        this.into = oldInto;
        this.monitor = oldMon;
    }

    @Override
    public Object visitPackage(org.modelio.metamodel.uml.statik.Package obj) {
        // A package not to be tested is skipped together with its whole content.
        if (this.strategy.isToTest(obj)) {
            org.modelio.metamodel.uml.statik.Package testPackage = createTestPackage(obj);
            ModelUtils.putStereotype(testPackage, testNamespaceSte);
            strategy.setupTestPackage(testPackage, obj);
            this.processChildren(obj.getOwnedElement(), testPackage);
        }
        return null;
    }

    /**
     * @param children a collection of elements to visit.
     * @param newInto the destination of the generated elements for the newly created top package.
     */
    private void processChildren(Collection<? extends MObject> children, MObject newInto) {
        // One tick per child; an empty collection gives a monitor with no work.
        SubMonitor mon = SubMonitor.convert(this.monitor, children.size());

        for (MObject child : children) {
            this.process(child, newInto, mon.newChild(1));
        }
    }

    @Override
    public Object visitComponent(Component obj) {
        IClassifierTestStrategy s = this.strategy.getTestStrategy(obj);
        if (s != null && s.isToTest(obj)) {
            Component testComp = this.createTestComponent(obj);
            ModelUtils.putStereotype(testComp, testNamespaceSte);
            s.preProcess(obj, testComp);
            this.processChildren(obj.getOwnedElement(), testComp);
            s.postProcess(obj, testComp);
        }
        return null;
    }

    @Override
    public Object visitOperation(Operation obj) {
        List<Operation> testOps = this.findTestOperations(obj);

        // An operation is processed if it qualifies for testing, or if tests already exist for it.
        // Existing tests are therefore refreshed even once the operation stops qualifying, for
        // example when it is no longer public.
        if (this.isToTest(obj) || !testOps.isEmpty()) {
            if (testOps.isEmpty()) {
                testOps = this.createTestOperations(obj);
            }

            for (Operation testOp : testOps) {
                processTestOperation(obj, testOp);
            }
        }
        return null;
    }

    /**
     * @param obj the tested operation
     * @return the existing test operations, or a newly created one
     */
    private List<Operation> createTestOperations(Operation obj) {
        List<Operation> testOps = this.findTestOperations(obj);
        if (!testOps.isEmpty()) {
            return testOps;
        }

        Operation testOp = createNewTestOperation(obj);
        return Collections.singletonList(testOp);
    }

    /**
     * @param obj a package to test.
     * @return the test element or a newly created test package.
     */
    private org.modelio.metamodel.uml.statik.Package createTestPackage(org.modelio.metamodel.uml.statik.Package obj) {
        org.modelio.metamodel.uml.statik.Package cl = this.finder.findTestElement(obj);
        if (cl != null) {
            return cl;
        }
        // The test package takes the tested package's name and is created in the current
        // destination. The UnitTest dependency is what later lookups use to find it again.
        cl = this.session.getModel().createPackage(obj.getName(), (NameSpace) this.into);
        this.session.getModel().createDependency(cl, obj, testDepSte);
        return cl;
    }

    /**
     * @param obj a class to test.
     * @return the test element or a newly created test class.
     */
    private org.modelio.metamodel.uml.statik.Class createTestClass(org.modelio.metamodel.uml.statik.Class obj) {
        org.modelio.metamodel.uml.statik.Class cl = this.finder.findTestElement(obj);
        if (cl != null) {
            return cl;
        }
        cl = this.session.getModel().createClass(obj.getName(), (NameSpace) this.into);
        this.session.getModel().createDependency(cl, obj, testDepSte);
        this.session.getModel().createElementImport(cl, obj);
        return cl;
    }

    /**
     * @param obj a classifier to test.
     * @return the test class or a newly created test class.
     */
    private org.modelio.metamodel.uml.statik.Class createClassifierTestClass(Classifier obj) {
        // Reuses the class found by findTestClass, the same lookup TestCreator uses to decide
        // whether create or update applies.
        org.modelio.metamodel.uml.statik.Class cl = this.finder.findTestClass(obj);
        if (cl != null) {
            return cl;
        }

        cl = this.session.getModel().createClass(obj.getName(), (NameSpace) this.into);
        this.session.getModel().createDependency(cl, obj, testDepSte);
        this.session.getModel().createElementImport(cl, obj);
        return cl;
    }

    /**
     * @param obj a component to test.
     * @return the test element or a newly created test component.
     */
    private Component createTestComponent(Component obj) {
        Component cl = this.finder.findTestElement(obj);
        if (cl != null) {
            return cl;
        }
        cl = this.session.getModel().createComponent(obj.getName(), (NameSpace) this.into);
        this.session.getModel().createDependency(cl, obj, testDepSte);
        return cl;
    }

    private List<Operation> findTestOperations(Operation obj) {
        return this.finder.findTestElements(obj);
    }

    private boolean isToTest(Operation toTest) {
        // Requires the owner to have a classifier strategy.
        IOperationTestStrategy opStrat = this.strategy.getTestStrategy(toTest.getOwner()).getStrategy(toTest);
        // Only public operations qualify, whatever the strategy says.
        return (toTest.getVisibility() == VisibilityMode.PUBLIC && opStrat.isToTest(toTest));
    }

    /**
     * @param obj a classifier
     * @return true if the classifier is public and its strategy wants it tested.
     */
    private boolean isToTest(Classifier obj) {
        IClassifierTestStrategy s = this.strategy.getTestStrategy(obj);
        return obj.getVisibility() == VisibilityMode.PUBLIC && (s != null && s.isToTest(obj));
    }

    /**
     * Mark to be recycled the test operations of the test class whose tested operation is missing or is no longer
     * owned by the tested classifier, and report them.
     * @param testedClass the tested classifier
     * @param testClass the test class
     */
    private void deleteSpareTests(Classifier testedClass, org.modelio.metamodel.uml.statik.Class testClass) {
        TestRecycler testRecycler = new TestRecycler(this.session);
        for (Operation  op  : testClass.getOwnedOperation()) {
            // Only TestOperation-stereotyped operations not yet recycled are examined; other
            // operations of the test class are left alone.
            if (op.getExtension().contains(testOperationSte) && !TestRecycler.isRecycled(op)) {
                // Test operations whose tested operation is still in the tested classifier are kept,
                // the others are marked to be recycled.
                Operation testedOp = finder.findTestedElement(op);
                // A test is spare when its tested operation is gone or now belongs to another
                // classifier.
                if (testedOp == null || ! testedOp.getOwner().equals(testedClass)) {
                    String message;
                    try {
                        // When setToBeRecycled raises NoStrategyException, that operation gets a
                        // warning instead of an info entry, and the loop goes on.
                        testRecycler.setToBeRecycled(op, true);
                        String label = TestUnitMessages.getMessage("TestCreatorDriver.TestToBeDeleted.title", ModelUtils.getUmlSignature(op));
                        if (testedOp == null) {
                            message = TestUnitMessages.getMessage("TestCreatorDriver.TestToBeDeleted.desc.no_tested", ModelUtils.getUmlSignature(op));
                        } else {
                            message = TestUnitMessages.getMessage("TestCreatorDriver.TestToBeDeleted.desc.tested_moved", ModelUtils.getUmlSignature(op), ModelUtils.getUmlSignature(testedOp));
                        }
                        report.addInfo(label, op, message);
                    } catch (NoStrategyException e) {
                        report.addWarning(e.getLocalizedMessage(), op);                     
                    }
                }
            }
        }
    }

    /**
     * Numbers the test operations that have the same name by appending 1, 2, ... to their name.
     * Ex : testProcessOperation1, testProcessOperation2.
     * @param toTest the element to test owning the overloaded functions.
     * @param testClass the test class
     */
    private void fixOperationNames(Classifier toTest, org.modelio.metamodel.uml.statik.Class testClass) {
        EList<Operation> testClassOperations = testClass.getOwnedOperation();

        // We keep only the test operations that test a given operation...
        List<Operation> testOperations = new ArrayList<>(testClassOperations.size());
        for (Operation testOp : testClassOperations) {
            // Operations with no tested element, such as helpers, are never renamed.
            if (this.finder.findTestedElement(testOp) != null) {
                testOperations.add(testOp);
            }
        }

        // ... to sort them, overloaded (by name) tested operations
        // must be adjacent ...
        Comparator<? super Operation> comparator = new DupOperationComparator(this.finder);
        Collections.sort(testOperations, comparator);

        Operation previous = null;
        String previousName = null;
        // i numbers the members of one run of equal names and is reset to 1 for each new name.
        int i = 1;

        for (Operation testOp : testOperations) {
            if (previous == null) {
                previous = testOp;
                previousName = testOp.getName();
                continue;
            }

            // ... to be able to renumber test over them.
            String opName = testOp.getName();
            if (opName.equals(previousName)) {
                // The first of a run is suffixed only once a second one turns up, so a lone name
                // stays bare. Three "testRun" become testRun1, testRun2 and testRun3.
                if (i == 1) {
                    previous.setName(opName + i++);
                }
                testOp.setName(opName + i++);
            } else {
                // previousName keeps the unsuffixed name, so later members still match after
                // previous has been renamed.
                previousName = opName;
                previous = testOp;
                i = 1;
            }
        }
    }

    public TestFinder getTestFinder() {
        return this.finder;
    }

    /**
     * Build and return the necessary test stub to include the given element in its parent.
     *
     * @param toStub The given UML element (a Component or a Package)
     * @param parent the element where to include the stub
     * @return The test stub.
     */
    public NameSpace createTestStub(NameSpace toStub, NameSpace parent) {
        // into is left set to parent after the call; the stub is created directly in parent.
        this.into = parent;
        if (toStub instanceof Component) {
            Component testEl = this.createTestComponent((Component) toStub);
            Component compToStub = (Component) toStub;
            // A component stub gets only preProcess here; its children and postProcess are handled
            // when it is visited.
            strategy.getTestStrategy(compToStub).preProcess(compToStub, testEl);
            return testEl;
        } else if (toStub instanceof org.modelio.metamodel.uml.statik.Package) {
            org.modelio.metamodel.uml.statik.Package testEl = this.createTestPackage((org.modelio.metamodel.uml.statik.Package) toStub);
            strategy.setupTestPackage(testEl, (org.modelio.metamodel.uml.statik.Package) toStub);

            return testEl;
        } else {
            throw new IllegalArgumentException(toStub.toString());
        }
    }

    /**
     * Create a new test operation from a tested operation.
     *
     * @param obj the tested operation
     * @return the new test operation.
     */
    private Operation createNewTestOperation(Operation obj) {
        // The name is provisional; processTestOperation replaces it with the strategy's name.
        Operation testOp = this.session.getModel().createOperation("test " + obj.getName(), (Classifier) this.into);
        this.session.getModel().createDependency(testOp, obj, testDepSte);
        return testOp;
    }

    /**
     * Create a new test operation.
     *
     * @param opToTest the tested operation
     * @param testClass the class to create it into.
     * @param aMonitor a progress monitor
     * @return the new operation.
     */
    public Operation createAnotherTest(Operation opToTest, org.modelio.metamodel.uml.statik.Class testClass, IProgressMonitor aMonitor) {
        // The test strategy receives the postProcess event to be able to fix the test class.
        MObject oldInto = this.into;
        IProgressMonitor oldMon = this.monitor;

        this.into = testClass;
        this.monitor = aMonitor;
        Classifier testedClass = opToTest.getOwner();
        // A new operation is always created, even when tests already exist for opToTest.
        Operation testOp = createNewTestOperation(opToTest);
        processTestOperation(opToTest, testOp);
        // The new test usually gets the same strategy name as the existing ones, so renumbering
        // gives, for example, testX1 and testX2.
        fixOperationNames(testedClass, testClass);
        // Requires the tested classifier to have a strategy.
        this.strategy.getTestStrategy(testedClass).postProcess(testedClass, testClass);
        this.into = oldInto;
        this.monitor = oldMon;
        return testOp;
    }

    private void processTestOperation(Operation toTest, Operation testOp) {
        try {
            // The stereotype is applied first, so it stays even if the strategy then fails.
            ModelUtils.putStereotype(testOp, testOperationSte);
            IOperationTestStrategy opStrat = strategy.getTestStrategy(toTest.getOwner()).getStrategy(toTest);
            String testOpName = opStrat.getTestOperationName(toTest);
            // The name is set only when it differs, leaving renumbered or unchanged names
            // untouched when they already match.
            if (!testOp.getName().equals(testOpName)) {
                testOp.setName(testOpName);
            }
            opStrat.setupTestOperation(testOp, toTest);
        } catch (InvalidElementException e) {
            String label = TestUnitMessages.getMessage("TestCreatorDriver.processOpFailed.title", toTest);
            String description = TestUnitMessages.getMessage("TestCreatorDriver.processOpFailed.desc", ModelUtils.getUmlSignature(toTest), e.getLocalizedMessage());
            report.addWarning(label, toTest, description);
        }
    }

    /**
     * Gives the stereotype corresponding to name steName of module named moduleName from the metamodel extension for
     * the given MClass cls.
     *
     * @param moduleName the module name
     * @param steName the stereotype name
     * @param cls the metaclass the stereotype applies to
     * @return the stereotype corresponding to name steName and validating cls
     * @throws ExtensionNotFoundException if the stereotype cannot be found
     */
    private Stereotype getStereotype(String moduleName, String steName, MClass cls) throws ExtensionNotFoundException {
        Stereotype ret = this.session.getMetamodelExtensions().getStereotype(moduleName, steName, cls);
        if (ret == null) {
            // A null lookup is turned into an exception, so the fields built from these lookups
            // are never null.
            throw new ExtensionNotFoundException(TestUnitMessages.getMessage("MmPointers.StereotypeNotFound", moduleName, steName, cls.getName()));
        }

        return ret;
    }

    @Override
    public Object visitClassifier(Classifier obj) {
        IClassifierTestStrategy s = this.strategy.getTestStrategy(obj);
        if (s != null && s.isToTest(obj)) {
            org.modelio.metamodel.uml.statik.Class testClass = this.createClassifierTestClass(obj);
            ModelUtils.putStereotype(testClass, testNamespaceSte);
            s.preProcess(obj, testClass);
            this.processClassifierContent(obj, testClass);
            s.postProcess(obj, testClass);
        }
        return null;
    }

    /**
     * Process every owned operation and every child element, then renumber duplicate test names and mark spare tests
     * to be recycled.
     */
    private void processClassifierContent(Classifier toTest, org.modelio.metamodel.uml.statik.Class testClass) {
        // Operations are processed before the other owned elements.
        this.processChildren(toTest.getOwnedOperation(), testClass);
        EList<ModelTree> owned = toTest.getOwnedElement();
        this.processChildren(owned, testClass);

        // Renumbering runs after all children are processed, so it sees every test operation.
        // deleteSpareTests then marks only stereotyped tests whose tested operation is missing or
        // has moved.
        this.fixOperationNames(toTest, testClass);
        this.deleteSpareTests(toTest, testClass);
    }

    private static class DupOperationComparator implements Comparator<Operation> {
        private TestFinder finder;

        public DupOperationComparator(TestFinder finder) {
            this.finder = finder;
        }

        @Override
        public int compare(Operation o1, Operation o2) {
            // sort by name
            int nameDiff = o1.getName().compareTo(o2.getName());
            if (nameDiff != 0) {
                return nameDiff;
            }

            // If same name, sort by number of args
            int argDiff = o1.getIO().size() - o2.getIO().size();
            if (argDiff != 0) {
                return argDiff;
            }

            // If same name and args, sort by tested operation.
            Operation tested1 = this.finder.findTestedElement(o1);
            Operation tested2 = this.finder.findTestedElement(o2);

            // Both operations have tested elements, since fixOperationNames only passes such
            // operations. Positions are taken in the owner of the first one.
            EList<Operation> ownerOps = tested1.getOwner().getOwnedOperation();
            // The tests follow the order of their tested operations in the owner, so the test of the
            // first overload is numbered 1.
            return ownerOps.indexOf(tested1) - ownerOps.indexOf(tested2);
        }
    }
}
