/*
 * Drives the CppUnit test-creation strategy on small text models. Each test builds a host with the
 * modules CppUnit relies on, loads CPPUnitModule, deploys the CppUnit library component, creates,
 * initialises and registers the strategy, and loads a model written to a temporary file. generate
 * then runs a TestCreator on one element found by path, and the assertions compare either the
 * rewritten model text, with ids stripped, or the creator's report. Because registration goes into
 * the static StrategyRegistry, the After method removes the strategy again.
 */
package com.garvato.modules.cppunit.createtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvato.modules.cppunit.impl.CPPUnitModule;
import com.garvato.modules.testunit.common.report.ReportMessage;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.garvato.modules.testunit.impl.createtest.TestCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.standin.Host;

/**
 * C++ test generation, begun behind the licence check: the tests deploy the CppUnit model
 * component, create and init the strategy and register it, as start would after the check.
 */
public class CppTestCreatorStrategyTest {
    /**
     * Gives each test a fresh file for its model text, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Host host;

    private CPPUnitModule module;

    private CppTestCreatorStrategy strategy;

    /**
     * The library component is deployed before init because init looks up the CppUnit namespace.
     * Without it, init throws, as initFailsWithoutTheCppUnitComponent shows.
     */
    private void startBehindLicence(Map<String, String> parameters, String... model) throws Exception {
        this.host = new Host();
        this.host.installModule("TestUnit-Core");
        this.host.installModule("ModelerModule");
        this.host.installModule("CxxDesigner");
        // Both the module folder and the library archive are resolved against the working
        // directory, so the tests must run from the cppunit project folder that holds
        // res/CppUnit_library_1.4.02.ramc.
        Path folder = Paths.get("").toAbsolutePath();
        this.module = this.host.loadModule(CPPUnitModule.class, "CppUnit", "1.4.02", "C++ tests", folder, parameters);
        this.host.getServices().getModelComponentService()
                .deployModelComponent(folder.resolve("res/CppUnit_library_1.4.02.ramc").toFile(), null);
        // The strategy is created, initialised and registered here by hand instead of through the
        // module's start, which the licence check refuses (see CPPUnitSessionTest).
        this.strategy = new CppTestCreatorStrategy();
        this.strategy.init(this.module, new TestFinder(this.host.getModelingSession()));
        StrategyRegistry.add(this.strategy);
        Path file = this.tmp.newFile().toPath();
        // Each model argument becomes one line of the file.
        Files.write(file, List.of(model));
        this.host.loadModel(file);
    }

    /**
     * Runs synchronously on a single source and returns the creator so callers can read its
     * report.
     */
    private TestCreator generate(String path) throws Exception {
        TestCreator creator = new TestCreator(this.module, this.strategy);
        // The cast means path must name a namespace, such as a package or a class.
        creator.addSources(List.of((NameSpace) this.host.find(path)));
        creator.run(new NullProgressMonitor());
        return creator;
    }

    private Operation test(String name) {
        // The path follows the layout shown in the first test's expected model: a RootTests folder
        // beside Root's content, a Shop package mirroring the tested one, and TestFoo for class
        // Foo.
        return (Operation) this.host.find("Root::RootTests::Shop::TestFoo::" + name);
    }

    /** @return the model text without ids. */
    private String model() {
        // Drops each " id=..." or " ref=..." token (a space, the word, "=", then the following
        // non-space characters), so comparisons do not depend on generated identifiers.
        return this.host.writeModel().replaceAll(" (id|ref)=\\S+", "");
    }

    @After
    public void unregister() {
        // The registry is static, so a strategy left in it would still be registered for later
        // tests. The null check covers initFailsWithoutTheCppUnitComponent, which never sets
        // this.strategy.
        if (this.strategy != null) {
            StrategyRegistry.remove(this.strategy);
        }
    }

    @Test
    public void cxxPackageGivesCppUnitFixtures() throws Exception {
        // With GenerateAutoregister "true", TestFoo gets the Cxx.Body.Bottom "autoregister" note.
        // Only run gets a test: neither the «create» operation Foo nor the private hidden appears
        // in the suite.
        startBehindLicence(Map.of("GenerateAutoregister", "true"),
                "Package Root",
                "  Package Shop <<CxxDesigner:CxxPackage>>",
                "    Class Foo <<CxxDesigner:CxxClass>>",
                "      Operation Foo <<ModelerModule:create>>",
                "      Operation run",
                "        Parameter n : Root::Shop::Foo",
                "        Return : bool",
                "      Operation hidden private");
        generate("Root::Shop");
        // Expected effects: Foo gains a Cxx.Friend usage towards TestFoo, and RootTests is tagged
        // NoNamespace. TestFoo specialises CppUnit::TestFixture, imports HelperMacros.h, and gets
        // setUp and tearDown. testRun's body is a failing "not implemented" assertion.
        assertEquals(String.join("\n",
                "Package Root",
                "  Package Shop <<CxxDesigner:CxxPackage>>",
                "    Class Foo <<CxxDesigner:CxxClass>>",
                "      Usage Root::RootTests::Shop::TestFoo <<CxxDesigner:Cxx.Friend>>",
                "      Operation Foo <<ModelerModule:create>>",
                "      Operation run",
                "        Parameter n : Foo",
                "        Return : bool",
                "      Operation hidden private",
                "  Package RootTests <<CxxDesigner:CxxPackage>> <<TestUnit-Core:TestFolder>>"
                        + " {CxxDesigner:Cxx.Package.NoNamespace}",
                "    Package Shop <<TestUnit-Core:TestNamespace>> <<CxxDesigner:CxxPackage>>",
                "      Dependency Root::Shop <<TestUnit-Core:UnitTest>>",
                "      Class TestFoo <<TestUnit-Core:TestNamespace>> <<CxxDesigner:CxxClass>>",
                "        Note CxxDesigner:Cxx.Class.Member.Public \"cppunit.CPPUNIT_TEST_SUITE\" :"
                        + " // Test suite declaration\\nCPPUNIT_TEST_SUITE(TestFoo);\\nCPPUNIT_TEST(testRun);\\n"
                        + "CPPUNIT_TEST_SUITE_END();\\n",
                "        Note CxxDesigner:Cxx.Body.Bottom \"autoregister\" :"
                        + " CPPUNIT_TEST_SUITE_REGISTRATION(Shop::TestFoo);",
                "        Dependency Root::Shop::Foo <<TestUnit-Core:UnitTest>>",
                "        Generalization CppUnit::TestFixture",
                "        ElementImport Root::Shop::Foo",
                "        ElementImport CppUnit::HelperMacros.h",
                "        Operation testRun <<TestUnit-Core:TestOperation>>",
                "          Note CxxDesigner:Cxx.Code :"
                        + " CPPUNIT_ASSERT_MESSAGE (\"Shop::Foo::run(n: Foo[1..1]): void[1..1]"
                        + " method test not implemented.\", 0==1);",
                "          Dependency Root::Shop::Foo::run <<TestUnit-Core:UnitTest>>",
                "        Operation setUp",
                "        Operation tearDown",
                ""), model());
    }

    @Test
    public void operatorsGetTheirTestNames() throws Exception {
        // No autoregister parameter is given here. The cases show how parameters select the test
        // name. operator+ with none gives test_operator_plus and with one gives test_operator_add.
        // A static operator* with two gives test_operator_multiply, and a static operator++ with
        // two gives test_operator_postfix_incr. Conversion operators map to
        // test_operator_cast_std_string and test_operator_cast_const_char_ptr.
        startBehindLicence(Map.of(),
                "Package Root",
                "  Package Shop <<CxxDesigner:CxxPackage>>",
                "    Class Foo <<CxxDesigner:CxxClass>>",
                "      Operation operator+",
                "      Operation operator+",
                "        Parameter o : Root::Shop::Foo",
                "      Operation operator-",
                "        Parameter o : Root::Shop::Foo",
                "        Parameter p : Root::Shop::Foo",
                "      Operation \"operator std::string\"",
                "      Operation \"operator const char*\"",
                "      Operation operator* static",
                "        Parameter a : Root::Shop::Foo",
                "        Parameter b : Root::Shop::Foo",
                "      Operation operator++ static",
                "        Parameter a : Root::Shop::Foo",
                "        Parameter n : Root::Shop::Foo",
                "      Operation operator.");
        TestCreator creator = generate("Root::Shop::Foo");
        List<String> names = new ArrayList<>();
        Classifier testFoo = (Classifier) this.host.find("Root::RootTests::Shop::TestFoo");
        for (Operation op : testFoo.getOwnedOperation()) {
            names.add(op.getName());
        }
        // containsAll ignores order and any extra operations, such as setUp and tearDown.
        assertTrue(names.toString(), names.containsAll(List.of("test_operator_plus", "test_operator_add",
                "test_operator_cast_std_string", "test_operator_cast_const_char_ptr", "test_operator_multiply",
                "test_operator_postfix_incr")));
        List<String> warnings = new ArrayList<>();
        for (ReportMessage m : creator.getReport().getWarnings()) {
            warnings.add(m.element.getName() + ": " + m.description);
        }
        // Exactly two warnings, in this order. A non-static operator- with two parameters fits
        // neither arity, and operator. is not overloadable. Neither gets a test.
        assertEquals(List.of(
                "operator-: The test of operation Foo::operator-(o: Foo, p: Foo) could not be set up:"
                        + " The operator operator- has 2 parameter(s), which does not fit a unary or binary operator.",
                "operator.: The test of operation Foo::operator.() could not be set up:"
                        + " operator '.' not overloadable."),
                warnings);
    }

    @Test
    public void suiteListsOnlyValidTestsAndWrittenBodiesStay() throws Exception {
        // Three operations give testRun, testStop and testHalt on the first generation.
        startBehindLicence(Map.of(),
                "Package Root",
                "  Package Shop <<CxxDesigner:CxxPackage>>",
                "    Class Foo <<CxxDesigner:CxxClass>>",
                "      Operation run",
                "      Operation stop",
                "      Operation halt");
        generate("Root::Shop");
        // A written body for testRun. The last assertion checks that later generations keep it
        // rather than restoring the not-implemented assertion.
        test("testRun").putNoteContent("CxxDesigner", "Cxx.Code", "CPPUNIT_ASSERT(run());");
        ((Operation) this.host.find("Root::Shop::Foo::stop")).delete();
        // Regenerating from the test class finds that testStop's tested operation is gone. The
        // test is marked Recycled and Cxx.NoCode rather than deleted, and the first info message
        // reports it.
        TestCreator creator = generate("Root::RootTests::Shop::TestFoo");
        assertEquals("Test TestFoo::testStop() marked to be recycled",
                creator.getReport().getInfos().get(0).message);
        String model = model();
        assertTrue(model, model.contains("Operation testStop <<TestUnit-Core:TestOperation>>"
                + " {CxxDesigner:Cxx.NoCode} {TestUnit-Core:Recycled}"));

        // A recycled test stays out of the suite without its Cxx.NoCode tag too; a Cxx.NoCode test stays out.
        ModelUtils utils = new ModelUtils(this.host.getModelingSession());
        // Clearing testStop's Cxx.NoCode and setting it on testHalt shows that both flags
        // independently keep a test out of the suite. Only testRun stays in it.
        utils.setTagValue(test("testStop"), "CxxDesigner", "Cxx.NoCode", false);
        utils.setTagValue(test("testHalt"), "CxxDesigner", "Cxx.NoCode", true);
        generate("Root::Shop");
        model = model();
        assertTrue(model,
                model.contains("CPPUNIT_TEST_SUITE(TestFoo);\\nCPPUNIT_TEST(testRun);\\nCPPUNIT_TEST_SUITE_END();"));
        assertTrue(model, model.contains("Note CxxDesigner:Cxx.Code : CPPUNIT_ASSERT(run());\n"));
    }

    @Test
    public void readOnlyTestedClassGivesFriendWarning() throws Exception {
        // Lib is read only, so the friend usage cannot be added. Generation still goes on: the
        // first warning names Lib, and testGet is listed in the suite. With GenerateAutoregister
        // "false" no autoregister note is written.
        startBehindLicence(Map.of("GenerateAutoregister", "false"),
                "Package Root",
                "  Package Shop <<CxxDesigner:CxxPackage>>",
                "    Class Lib <<CxxDesigner:CxxClass>> readonly",
                "      Operation get");
        TestCreator creator = generate("Root::Shop");
        ReportMessage warning = creator.getReport().getWarnings().get(0);
        assertEquals("Lib could not declare TestLib as a friend", warning.message);
        assertEquals(this.host.find("Root::Shop::Lib"), warning.element);
        assertEquals("The friend usage from Lib to its test class TestLib could not be created: 'Lib' is read only.",
                warning.description);
        String model = model();
        assertTrue(model, model.contains("CPPUNIT_TEST(testGet);"));
        assertFalse(model, model.contains("autoregister"));
    }

    @Test
    public void initFailsWithoutTheCppUnitComponent() throws Exception {
        // A bare host with no library deployed, so the CppUnit namespace search fails in both
        // model and library roots. The module is loaded directly and this.strategy stays null.
        Host bare = new Host();
        bare.installModule("CxxDesigner");
        CPPUnitModule m = bare.loadModule(CPPUnitModule.class, "CppUnit", "1.4.02", "", Paths.get(""), Map.of());
        try {
            new CppTestCreatorStrategy().init(m, new TestFinder(bare.getModelingSession()));
            fail("init without CppUnit");
        } catch (ExtensionNotFoundException e) {
            assertEquals("The CppUnit namespace could not be found in the model or its libraries.", e.getMessage());
        }
    }
}
