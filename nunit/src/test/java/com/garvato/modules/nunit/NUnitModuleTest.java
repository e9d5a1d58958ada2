/*
 * Exercises the NUnit module against a Host with TestUnit-Core, ModelerModule and CsDesigner
 * installed and the C# model MODEL loaded before each test. Each test loads and starts the module
 * through start(folder): the working directory holds res/NUnit_library_1.4.02.ramc, while an empty
 * temporary folder does not. deployOld first deploys a copy of that library, with another version
 * or without its Constraints namespace, to drive the keep, replace and failure paths of start.
 * Generation and availability checks go through creator(path), which takes the strategy registered
 * for the selected namespace; the results are read back from the model through op, names and
 * notes.
 */
package com.garvato.modules.nunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvato.modules.nunit.createtest.CsTestCreatorStrategy;
import com.garvato.modules.nunit.createtest.CsUtils;
import com.garvato.modules.nunit.impl.NUnitModule;
import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.spi.NoStrategyException;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;
import com.garvato.modules.testunit.common.utils.TestRecycler;
import com.garvato.modules.testunit.impl.createtest.TestCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.modelio.api.modelio.mc.IModelComponentService;
import org.modelio.api.module.lifecycle.ModuleException;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.standin.Host;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Starts the NUnit module as the host does and generates C# tests with TestUnit-Core's creator.
 */
public class NUnitModuleTest {
    /**
     * Module name used both to install CsDesigner and as the owner of the stereotypes, tags and
     * notes checked below.
     */
    private static final String CS = "CsDesigner";

    private static final Path HERE = Paths.get("").toAbsolutePath();

    /**
     * Cart holds a constructor, a destructor, Finalize, two Add overloads, Pay, Remove and a
     * private Clear; Item is abstract. The generation tests expect TestAdd1, TestAdd2, TestPay and
     * TestRemove for Cart, and no test class for Item.
     */
    private static final String MODEL = String.join("\n",
            "Package Model",
            "  Package Shop <<CsDesigner:CsPackage>>",
            "    Class Cart <<CsDesigner:CsClass>>",
            "      Operation Cart <<ModelerModule:create>>",
            "      Operation ~Cart <<ModelerModule:destroy>>",
            "      Operation Finalize",
            "      Operation Add",
            "        Parameter item : Item",
            "      Operation Add",
            "      Operation Pay",
            "      Operation Remove",
            "      Operation Clear private",
            "    Class Item <<CsDesigner:CsClass>> abstract",
            "      Operation Price");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Host host = new Host();

    private NUnitModule module;

    /**
     * The module itself is not loaded here, so each test can pick the folder that start()
     * receives.
     */
    @Before
    public void setUp() throws Exception {
        for (String name : new String[] { "TestUnit-Core", "ModelerModule", CS }) {
            this.host.installModule(name);
        }
        Path model = this.tmp.newFile("model.txt").toPath();
        Files.writeString(model, MODEL);
        this.host.loadModel(model);
    }

    @After
    public void tearDown() throws Exception {
        if (this.module != null) {
            this.module.getLifeCycleHandler().stop();
        }
    }

    /**
     * A start from the working directory deploys exactly one component and registers the C#
     * strategy for Shop; after stop no strategy is found for it.
     */
    @Test
    public void startDeploysComponentAndRegistersStrategyUntilStop() throws Exception {
        assertTrue(start(HERE));
        assertEquals("[NUnit library 1.4.02]", components());
        MObject shop = this.host.find("Model::Shop");
        assertTrue(StrategyRegistry.getStrategy(shop) instanceof CsTestCreatorStrategy);
        this.module.getLifeCycleHandler().stop();
        assertNoStrategy(shop);
    }

    /**
     * A library already at 1.4.02 is kept: the NUnit element found after start is the same object
     * that deployOld created, not a redeployed one.
     */
    @Test
    public void startKeepsComponentOfSameVersion() throws Exception {
        MObject old = deployOld("1.4.02", true);
        assertTrue(start(HERE));
        assertEquals("[NUnit library 1.4.02]", components());
        assertSame(old, this.host.find("NUnit"));
    }

    /**
     * A 1.4.01 library is replaced, not kept alongside: the NUnit element is a new object and the
     * model has one library root.
     */
    @Test
    public void startReplacesOlderComponent() throws Exception {
        MObject old = deployOld("1.4.01", true);
        assertTrue(start(HERE));
        assertEquals("[NUnit library 1.4.02]", components());
        assertTrue(this.host.find("NUnit") != old);
        assertEquals(1, this.host.getModelingSession().getModel().getLibraryRoots().size());
    }

    /**
     * Without the library file start throws a ModuleException naming NUnit_library_1.4.02.ramc and
     * leaves no strategy registered.
     */
    @Test
    public void startFailsWithoutComponentFile() throws Exception {
        try {
            start(this.tmp.getRoot().toPath());
            fail();
        } catch (ModuleException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NUnit_library_1.4.02.ramc"));
        }
        assertNoStrategy(this.host.find("Model::Shop"));
    }

    /**
     * The library is kept because its version is 1.4.02, but its Constraints lines are removed, so
     * start fails with a ModuleException naming the missing NUnit.Framework.Constraints namespace
     * and registers no strategy.
     */
    @Test
    public void startFailsWithoutNUnitNamespace() throws Exception {
        deployOld("1.4.02", false);
        try {
            start(HERE);
            fail();
        } catch (ModuleException e) {
            assertEquals("The NUnit namespace NUnit.Framework.Constraints could not be found in the model or its libraries.",
                    e.getMessage());
        }
        assertNoStrategy(this.host.find("Model::Shop"));
    }

    /**
     * Generating for Shop creates the ModelTests folder, stereotyped as both a TestFolder and a
     * CsPackage and tagged CsNoNamespace, and a mirrored Shop package holding TestCart as
     * Shop.TestCart, marked [TestFixture] and importing NUnit.Framework and its Constraints
     * namespace.
     */
    @Test
    public void generatesFixtureForCsPackage() throws Exception {
        start(HERE);
        generate("Model::Shop");
        NameSpace folder = (NameSpace) this.host.find("Model::ModelTests");
        assertTrue(folder.isStereotyped("TestUnit-Core", "TestFolder") && folder.isStereotyped(CS, "CsPackage")
                && folder.isTagged(CS, "CsNoNamespace"));
        assertTrue(((NameSpace) this.host.find("Model::ModelTests::Shop")).isStereotyped(CS, "CsPackage"));
        Class cls = testCart();
        assertEquals("Shop.TestCart", CsUtils.getCsFullName(cls));
        assertTrue(cls.isStereotyped(CS, "CsClass"));
        assertEquals("[TestFixture]", notes(cls));
        assertEquals("[NUnit.Framework, NUnit.Framework.Constraints]", cls.getOwnedPackageImport().stream()
                .map(i -> CsUtils.getCsFullName(i.getImportedPackage())).collect(Collectors.toList()).toString());
        // The two Add overloads become TestAdd1 and TestAdd2; TestAdd1 is the one whose note
        // carries the item parameter in its signature.
        assertEquals("[SetUp, TearDown, TestAdd1, TestAdd2, TestPay, TestRemove]", names(cls));
        assertTrue(notes(op(cls, "TestAdd1")).contains("Shop.Cart::Add(item: Item[1..1])"));
        assertEquals("[Test]|Assert.Fail (\"Shop.Cart::Remove() method test not implemented.\");",
                notes(op(cls, "TestRemove")));
        assertEquals("[SetUp]", notes(op(cls, "SetUp")));
        assertEquals("[TearDown]", notes(op(cls, "TearDown")));
        assertNull(this.host.find("Model::ModelTests::Shop::TestItem"));
    }

    /**
     * After TestPay gets a hand-written body and Cart::Remove is deleted, a second run keeps that
     * body and recycles TestRemove instead of deleting it.
     */
    @Test
    public void secondRunKeepsBodiesAndRecyclesTestOfRemovedOperation() throws Exception {
        start(HERE);
        generate("Model::Shop");
        Class cls = testCart();
        op(cls, "TestPay").putNoteContent(CS, "CsCode", "Assert.AreEqual(2, 1 + 1);");
        // Kept before Remove is deleted, so the same object can be checked for the recycled mark,
        // the CsNoCode tag and an info entry in the report.
        Operation testRemove = op(cls, "TestRemove");
        ((Operation) this.host.find("Model::Shop::Cart::Remove")).delete();

        // Selecting the test package regenerates the package it tests.
        ReportModel report = generate("Model::ModelTests::Shop");
        assertEquals("[Test]|Assert.AreEqual(2, 1 + 1);", notes(op(cls, "TestPay")));
        assertTrue(TestRecycler.isRecycled(testRemove) && testRemove.isTagged(CS, "CsNoCode"));
        assertTrue(report.getInfos().stream().anyMatch(m -> m.element == testRemove));
        assertEquals("[SetUp, TearDown, TestAdd1, TestAdd2, TestPay, TestRemove]", names(cls));
    }

    /**
     * Letters come from availability(): C for create, U for update, G for generate. Shop gives CG
     * before any generation and UG after it, while the test folder gives none.
     */
    @Test
    public void availabilityFollowsSelection() throws Exception {
        start(HERE);
        assertEquals("CG", availability("Model::Shop"));
        generate("Model::Shop");
        assertEquals("UG", availability("Model::Shop"));
        assertEquals("", availability("Model::ModelTests"));
    }

    private boolean start(Path folder) throws Exception {
        this.module = this.host.loadModule(NUnitModule.class, "NUnit", "1.4.02", "C# tests", folder, Map.of());
        return this.module.getLifeCycleHandler().start();
    }

    /**
     * The shipped library is copied as text with its first line rewritten, e.g. "NUnit library
     * 1.4.01", and, when withConstraints is false, every line containing "Constraints" dropped.
     * The copy is deployed, and the deployed NUnit element is returned for identity checks.
     */
    private MObject deployOld(String version, boolean withConstraints) throws Exception {
        List<String> lines = Files.readAllLines(HERE.resolve("res/NUnit_library_1.4.02.ramc"));
        lines.set(0, "NUnit library " + version);
        if (!withConstraints) {
            lines.removeIf(l -> l.contains("Constraints"));
        }
        Path ramc = this.tmp.newFile("old.ramc").toPath();
        Files.write(ramc, lines);
        this.host.getServices().getModelComponentService().deployModelComponent(ramc.toFile(), null);
        return this.host.find("NUnit");
    }

    /**
     * Renders each component as "name version" in a list, e.g. "[NUnit library 1.4.02]".
     */
    private String components() {
        IModelComponentService service = this.host.getServices().getModelComponentService();
        return service.getModelComponents().stream().map(d -> d.getName() + " " + d.getVersion())
                .collect(Collectors.toList()).toString();
    }

    /**
     * getStrategy throws NoStrategyException when no registered strategy takes the element;
     * returning normally fails the test.
     */
    private static void assertNoStrategy(MObject el) {
        try {
            StrategyRegistry.getStrategy(el);
            fail();
        } catch (NoStrategyException e) {
            // expected
        }
    }

    /**
     * The selected namespace is both the key for the registered strategy and the only source, so
     * selecting the test package works on the package it tests.
     */
    private TestCreator creator(String path) throws Exception {
        NameSpace ns = (NameSpace) this.host.find(path);
        TestCreator creator = new TestCreator(this.module, StrategyRegistry.getStrategy(ns));
        creator.addSources(List.of(ns));
        return creator;
    }

    private ReportModel generate(String path) throws Exception {
        TestCreator creator = creator(path);
        creator.run(new NullProgressMonitor());
        return creator.getReport();
    }

    private String availability(String path) throws Exception {
        TestCreator c = creator(path);
        return (c.isCreateAvailable() ? "C" : "") + (c.isUpdateAvailable() ? "U" : "") + (c.isGenerateAvailable() ? "G" : "");
    }

    private Class testCart() {
        return (Class) this.host.find("Model::ModelTests::Shop::TestCart");
    }

    /**
     * Returns the first operation with that name; get() throws NoSuchElementException when none
     * exists, which fails the test.
     */
    private static Operation op(Class cls, String name) {
        return cls.getOwnedOperation().stream().filter(o -> o.getName().equals(name)).findFirst().get();
    }

    /**
     * Sorted, so the expected lists do not depend on the order in which operations were created.
     */
    private static String names(Class cls) {
        return cls.getOwnedOperation().stream().map(Operation::getName).sorted().collect(Collectors.toList()).toString();
    }

    /**
     * Joins note contents with '|', e.g. "[Test]|Assert.Fail (...)" for an annotation followed by
     * a body.
     */
    private static String notes(ModelElement el) {
        return el.getDescriptor().stream().map(Note::getContent).collect(Collectors.joining("|"));
    }
}
