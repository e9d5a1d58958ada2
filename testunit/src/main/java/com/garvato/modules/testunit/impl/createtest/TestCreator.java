package com.garvato.modules.testunit.impl.createtest;

import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.ITestCreatorStrategy;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.modelio.model.ITransaction;
import org.modelio.api.module.IModule;
import org.modelio.metamodel.mda.Project;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Creates test elements (classes, operations, comments etc) corresponding to a set of UML elements.
 */
public class TestCreator implements IRunnableWithProgress {
    /**
     * Sources are kept in the order added, duplicates included; run processes each entry once per
     * occurrence.
     */
    private Collection<NameSpace> sources = new ArrayList<>();

    private final IModelingSession session;

    private final ITestCreatorStrategy strategy;

    private final TestCreatorDriver driver;

    private final ReportModel report;

    /**
     * Create a test creator. The instance is also an IRunnableWithProgress that runs the test generation in a Modelio
     * transaction.
     *
     * @param module the current module, used to get the modeling session.
     * @param strategy the strategy to apply
     * @throws ExtensionNotFoundException if a required stereotype cannot be found
     * @throws IOException never raised
     */
    public TestCreator(IModule module, ITestCreatorStrategy strategy) throws ExtensionNotFoundException, IOException {
        this.strategy = strategy;
        this.session = module.getModuleContext().getModelingSession();
        this.report = new ReportModel();
        this.strategy.setReportModel(this.report);
        // The driver shares this report, so warnings raised while visiting land in the same report
        // as the per-source entries added by run.
        this.driver = new TestCreatorDriver(this.strategy, this.session, this.report);
    }

    public void addSources(Collection<NameSpace> toProcess) {
        this.sources.addAll(toProcess);
    }

    @Override
    public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException {
        String taskName = TestUnitMessages.getMessage("TestCreator.monitor.task", this.sources.size());
        // Each source gets 1000 ticks, plus 1000 for the commit step. For example, 3 sources give
        // 4000 ticks. A source skipped as a test folder leaves its 1000 unused.
        SubMonitor mon = SubMonitor.convert(monitor, taskName, this.sources.size() * 1000 + 1000);
        // All sources are changed in one transaction. If an exception escapes before commit,
        // try-with-resources closes the transaction without committing it.
        try (ITransaction t = this.session.createTransaction(taskName)) {
            int i = 0;
            for (NameSpace s : this.sources) {
                // A test element given as a source is redirected to the element it tests, so
                // selecting either side regenerates the same test. Test folders yield null and are
                // skipped.
                NameSpace nsToTest = getGenerateCommandTarget(s);
                if (nsToTest != null) {
                    // The counter only advances for sources that are processed, so the shown index
                    // can stay below the total when test folders are skipped.
                    mon.subTask(TestUnitMessages.getMessage("TestCreator.monitor.progress", this.sources.size(),
                            ++i));
                    // The stub is built for the owner first, so the chain of test containers
                    // exists before the driver creates or reuses the test for nsToTest inside it.
                    this.driver.process(nsToTest, makeTestStub((NameSpace) nsToTest.getOwner()), mon.newChild(1000));
                    // Looked up after processing, so it finds the element the driver has just
                    // created or reused.
                    NameSpace testElement = driver.getTestFinder().findTestElement(nsToTest);

                    this.getReport().addInfo(
                            TestUnitMessages.getMessage("TestCreator.report.processed.title", nsToTest.getName(),
                                    testElement.getName()), testElement,
                            TestUnitMessages.getMessage("TestCreator.report.processed.desc",
                                    ModelUtils.getFullUmlName(nsToTest), ModelUtils.getFullUmlName(testElement)));
                }
            }
            mon.subTask(TestUnitMessages.getMessage("Monitor.CommitTransaction"));
            t.commit();
        } catch (ExtensionNotFoundException e) {
            // Wrapped because IRunnableWithProgress.run may only throw InvocationTargetException
            // or InterruptedException.
            throw new InvocationTargetException(e);
        }
    }

    /**
     * @param s the element to start from
     * @return the targetParent
     * @throws ExtensionNotFoundException if a required extension could not be located
     */
    private NameSpace getTargetParent(NameSpace s) throws ExtensionNotFoundException {
        NameSpace el = s;
        // Climbs through owners while they are to be tested, stopping at the first one that is
        // not, or at the root.
        while (isToNavigate(el) && el.getOwner() != null) {
            el = (NameSpace) el.getOwner();
        }
        if (el.isStereotyped("TestUnit-Core", "TestFolder"))
            return el;
        // on sort d'un namespace à tester
        if (isToNavigate(el)) {
            // rien
        }
        if (driver.getTestFinder().findTestElement(s) == null) {
            // pas de test encore, on cherche un dossier
            for (NameSpace p : el.getOwnedElement(NameSpace.class)) {
                if (p.isStereotyped("TestUnit-Core", "TestFolder"))
                    return p;
            }
            NameSpace testFolder = this.strategy.createTestFolder(el);
            testFolder.addStereotype("TestUnit-Core", "TestFolder");
            return testFolder;

        }
        return el;
    }

    /**
     * @param ns an UML namespace
     * @return null if ns is a test folder, the tested element if ns is a test element, else ns itself.
     */
    private NameSpace getGenerateCommandTarget(NameSpace ns) {
        // on ignore les dossiers de test.
        if (ns.isStereotyped("TestUnit-Core", "TestFolder")) {
            // Test folders are never generation targets; isGenerateAvailable relies on this null.
            return null;
        } else {
            TestFinder testFinder = driver.getTestFinder();
            NameSpace testedElement = testFinder.findTestedElement(ns);
            if (testedElement != null) {
                return testedElement;
            } else {
                return ns;
            }
        }
    }

    public ReportModel getReport() {
        return this.report;
    }

    public boolean isCreateAvailable() {
        // Every source must qualify; an empty source list yields true.
        for (NameSpace ns : this.sources) {
            if (getCreateCommandTarget(ns) == null) {
                return false;
            }
        }
        return true;
    }

    public boolean isUpdateAvailable() {
        // Every source must qualify; an empty source list yields true.
        for (NameSpace ns : this.sources) {
            if (getUpdateCommandTarget(ns) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if at least one source can be generated
     */
    public boolean isGenerateAvailable() {
        // One qualifying source is enough; an empty source list yields false.
        for (NameSpace ns : this.sources) {
            if (getGenerateCommandTarget(ns) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param ns an UML namespace
     * @return the target, not null, if ns is creatable
     */
    private NameSpace getCreateCommandTarget(NameSpace ns) {
        // on ignore les dossiers de test.
        if (ns.isStereotyped("TestUnit-Core", "TestFolder")) {
            return null;
        }
        TestFinder testFinder = driver.getTestFinder();
        NameSpace testedElement = testFinder.findTestedElement(ns);
        // il existe un testé, inutile de créer un test
        if (testedElement != null) {
            return null;
        }

        // Only elements the strategy wants tested can get a new test.
        if (isToNavigate(ns)) {
            // on ne veut pas ajouter de tests si ils existent déjà.
            // don't create test if there's already a generated test class elsewhere
            if (testFinder.findTestElement(ns) != null) {
                return null;
            }
            // don't create test if there's already a test class
            if (ns instanceof Classifier && testFinder.findTestClass((Classifier) ns) != null) {
                return null;
            }
            return ns;
        } else {
            return null;
        }
    }

    /**
     * @param ns an UML namespace
     * @return the target, not null, if ns is updatable
     */
    private NameSpace getUpdateCommandTarget(NameSpace ns) {
        // on ignore les dossiers de test.
        if (ns.isStereotyped("TestUnit-Core", "TestFolder")) {
            return null;
        }
        TestFinder testFinder = driver.getTestFinder();
        NameSpace testedElement = testFinder.findTestedElement(ns);
        // il existe un testé
        if (testedElement != null) {
            // A test element as source updates the element it tests.
            return testedElement;
        }
        // il existe un test
        if (testFinder.findTestElement(ns) != null) {
            return ns;
        }

        // We want a classifier with an accessible test class.
        if (ns instanceof Classifier && testFinder.findTestClass((Classifier) ns) != null) {
            return ns;
        }
        return null;
    }

    /**
     * Build and return the necessary test stub to include the given element in its parent.
     *
     * @param el The given UML element.
     * @return The test stub.
     * @throws ExtensionNotFoundException if a required extension could not be located
     */
    private NameSpace makeTestStub(NameSpace el) throws ExtensionNotFoundException {
        // An existing test counterpart is reused, which also ends the recursion.
        NameSpace testEl = driver.getTestFinder().findTestElement(el);
        if (testEl != null) {
            return testEl;
        }

        NameSpace elOwner = (NameSpace) el.getOwner();
        // Builds stubs from the top down. For package P owning package Q, makeTestStub(Q) first
        // gets the stub of P, or P's own container, and then creates Q's stub inside it.
        if (isToNavigate(el) && elOwner != null) {
            NameSpace testParent = makeTestStub(elOwner);
            return driver.createTestStub(el, testParent);
        } else {
            // A container that is not to be tested but is itself a test folder is used directly.
            if (el.isStereotyped("TestUnit-Core", "TestFolder"))
                return el;

            NameSpace testFolder = lookForTestFolder(el);

            if (testFolder != null)
                return testFolder;

            // Otherwise any test folder directly under a model root is reused, so one folder can
            // serve the whole project.
            for (MObject root : this.session.getModel().getModelRoots()) {
                testFolder = lookForTestFolder(root);

                if (testFolder != null)
                    return testFolder;
            }

            // A folder is created only when no test folder is found anywhere.
            NameSpace folderParent = this.chooseTestFolderParent(el);
            if (this.isToNavigate(folderParent)) {
                // No test folder found
            }
            testFolder = this.strategy.createTestFolder(folderParent);
            // The stereotype is what lookForTestFolder and getGenerateCommandTarget match on;
            // without it the folder would not be found or skipped later.
            testFolder.addStereotype("TestUnit-Core", "TestFolder");
            return testFolder;
        }
    }

    /**
     * Decide if we navigate in the given element.
     */
    private boolean isToNavigate(NameSpace el) {
        if (el instanceof Classifier) {
            // A classifier with no strategy is never navigated.
            IClassifierTestStrategy s = this.strategy.getTestStrategy((Classifier) el);
            return s != null && s.isToTest((Classifier) el);
        } else if (el instanceof org.modelio.metamodel.uml.statik.Package) {
            return this.strategy.isToTest((org.modelio.metamodel.uml.statik.Package) el);
        } else {
            return false;
        }
    }

    /**
     * @param startWith an element to start with
     * @return a modifiable name space if one is found, else startWith
     */
    private NameSpace chooseTestFolderParent(NameSpace startWith) {
        // Falls back to the first modifiable root namespace, or to the first modifiable root
        // package of a Project root. If there is none, startWith is returned even when it is not
        // modifiable.
        if (startWith.isModifiable()) {
            return startWith;
        } else {
            for (MObject root : this.session.getModel().getModelRoots()) {
                if (root instanceof NameSpace) {
                    if (root.isModifiable()) {
                        return (NameSpace) root;
                    }
                } else if (root instanceof Project) {
                    Project p = (Project) root;
                    for (org.modelio.metamodel.uml.statik.Package rootPackage : p.getModel()) {
                        if (rootPackage.isModifiable()) {
                            return rootPackage;
                        }
                    }
                }
            }

            return startWith;
        }
    }

    /**
     * Look for a TestFolder among the elements owned by the given package, or among the root packages of the given
     * project.
     *
     * @param parent a package or a project
     * @return the test folder found, or null
     */
    private NameSpace lookForTestFolder(MObject parent) {
        // Searches one level only: the direct children of a package, or of each root package of a
        // project. Any other parent yields null.
        if (parent instanceof org.modelio.metamodel.uml.statik.Package) {
            for (NameSpace p : ((ModelTree) parent).getOwnedElement(NameSpace.class)) {
                if (p.isStereotyped("TestUnit-Core", "TestFolder"))
                    return p;
            }
        } else if (parent instanceof Project) {
            for (org.modelio.metamodel.uml.statik.Package rootPackage : ((Project) parent).getModel()) {
                NameSpace result = lookForTestFolder(rootPackage);

                if (result != null)
                    return result;
            }
        }

        return null;
    }
}
