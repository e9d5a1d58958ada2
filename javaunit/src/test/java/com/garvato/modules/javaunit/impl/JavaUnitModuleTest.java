/*
 * Exercises the JavaUnit module against a Host that installs the required modules, loads text
 * models and dumps the model as text. Each test loads the module through load(), whose folder
 * decides whether res/JavaUnit_library_1.4.02.ramc can be found: start() passes the working
 * directory, while the failure test passes an empty temporary folder. The @After method stops
 * whatever module the field still holds, so the first test clears the field after stopping the
 * module itself. Generation goes through generate(), which uses the strategy that start registered
 * and returns the test folder part of the dump, which the tests compare as text.
 */
package com.garvato.modules.javaunit.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvato.modules.javaunit.api.IJavaUnitPeerModule;
import com.garvato.modules.javaunit.createtest.JavaTestCreatorStrategy;
import com.garvato.modules.testunit.common.spi.NoStrategyException;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;
import com.garvato.modules.testunit.impl.createtest.TestCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.modelio.api.modelio.mc.IModelComponentDescriptor;
import org.modelio.api.module.lifecycle.ModuleException;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.standin.Host;

/**
 * JavaUnit started as the host starts it, then Java test generation through TestCreator with the
 * strategy that the start registered.
 */
public class JavaUnitModuleTest {
    /**
     * Text model with a root Model and a shop package carrying the JavaArchitect JavaPackage
     * stereotype; tests append to it, and text added without a newline, such as "
     * {JavaArchitect:JavaNoPackage}", lands on the shop line as a tag.
     */
    private static final String SHOP = "Package Model\n  Package shop <<JavaArchitect:JavaPackage>>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Host host = new Host();

    private JavaUnitModule module;

    /**
     * The module is loaded only after the three other modules are installed, because the test
     * models use ModelerModule and JavaArchitect stereotypes; the name, version and description
     * given here are what the peer module reports later, e.g. "JavaUnit 1.4.02 JUnit tests".
     */
    private JavaUnitModule load(Path folder) throws Exception {
        this.host.installModule("TestUnit-Core");
        this.host.installModule("ModelerModule");
        this.host.installModule("JavaArchitect");
        this.module = this.host.loadModule(JavaUnitModule.class, "JavaUnit", "1.4.02", "JUnit tests", folder, Map.of());
        return this.module;
    }

    /**
     * The working directory is used as the module folder, so deployRamc finds
     * res/JavaUnit_library_1.4.02.ramc there and start must return true.
     */
    private void start() throws Exception {
        assertTrue(load(Paths.get("").toAbsolutePath()).getLifeCycleHandler().start());
    }

    @After
    public void stop() throws ModuleException {
        if (this.module != null) {
            this.module.getLifeCycleHandler().stop();
        }
    }

    /**
     * Each call writes the text to a fresh temporary file and loads it as an extra model into the
     * same host, then looks up Model::shop.
     */
    private Package shop(String text) throws Exception {
        Path file = this.tmp.newFile().toPath();
        Files.writeString(file, text);
        this.host.loadModel(file);
        return (Package) this.host.find("Model::shop");
    }

    private List<IModelComponentDescriptor> components() {
        return this.host.getServices().getModelComponentService().getModelComponents();
    }

    /**
     * getStrategy throws NoStrategyException when no registered strategy takes the package;
     * returning normally fails the test.
     */
    private static void assertNoStrategy(Package p) {
        try {
            StrategyRegistry.getStrategy(p);
            fail();
        } catch (NoStrategyException e) {
            // no strategy registered for it
        }
    }

    /**
     * The stereotyped shop package gets the Java strategy and the unstereotyped plain package gets
     * none; the deployed library is the only component, and its elements, such as
     * org.junit::Assert, are read-only.
     */
    @Test
    public void startDeploysJunitAndRegistersTheStrategyStopUnregistersIt() throws Exception {
        start();
        Package shop = shop(SHOP + "\n  Package plain\n");
        assertTrue(StrategyRegistry.getStrategy(shop) instanceof JavaTestCreatorStrategy);
        assertNoStrategy((Package) this.host.find("Model::plain"));
        assertEquals("JavaUnit library 1.4.02", components().get(0).getName() + " " + components().get(0).getVersion());
        assertFalse(this.host.find("org.junit::Assert").isModifiable());

        IJavaUnitPeerModule peer = (IJavaUnitPeerModule) this.host.getModuleService().getPeerModule(IJavaUnitPeerModule.class);
        assertEquals("JavaUnit 1.4.02 JUnit tests", peer.getName() + " " + peer.getVersion() + " " + peer.getDescription());

        // Stopping here and clearing the field keeps @After from stopping a second time;
        // afterwards the shop package has no strategy, because stop unregistered it.
        this.module.getLifeCycleHandler().stop();
        this.module = null;
        assertNoStrategy(shop);
    }

    /**
     * A library deployed from a text file whose first line gives the name and version 1.4.01 is
     * older than 1.4.02, so start removes it along with its junit3 package and deploys the new
     * one.
     */
    @Test
    public void startReplacesAnOlderLibraryAndKeepsTheCurrentOne() throws Exception {
        Path old = this.tmp.newFile().toPath();
        Files.writeString(old, "JavaUnit library 1.4.01\nPackage junit3\n");
        this.host.getServices().getModelComponentService().deployModelComponent(old.toFile(), null);
        start();
        IModelComponentDescriptor current = components().get(0);
        assertEquals("1.4.02", current.getVersion());
        assertNull(this.host.find("junit3"));

        // After a stop, a second start finds version 1.4.02 already present and keeps it, so the
        // component list still holds the same single descriptor.
        this.module.getLifeCycleHandler().stop();
        assertTrue(this.module.getLifeCycleHandler().start());
        assertEquals(List.of(current), components());
    }

    /**
     * With an empty folder the library file is missing: start throws a ModuleException naming the
     * file, nothing is deployed, and because deployRamc fails before the strategy is created, no
     * strategy is registered.
     */
    @Test
    public void startFailsWithoutTheLibraryFile() throws Exception {
        load(this.tmp.getRoot().toPath());
        try {
            this.module.getLifeCycleHandler().start();
            fail();
        } catch (ModuleException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("JavaUnit_library_1.4.02.ramc"));
        }
        assertTrue(components().isEmpty());
        assertNoStrategy(shop(SHOP + "\n"));
    }

    /**
     * Only Cart::add gets a test method in the expected dump; the create and destroy operations,
     * finalize, the private clear, the unstereotyped Helper class and the Shape interface produce
     * none.
     */
    @Test
    public void generatesJunitTestsAndKeepsThemOnASecondRun() throws Exception {
        start();
        Package shop = shop(SHOP + " {JavaArchitect:JavaNoPackage}\n"
                + "    Class Cart <<JavaArchitect:JavaClass>>\n"
                + "      Operation Cart <<ModelerModule:create>>\n"
                + "      Operation drop <<ModelerModule:destroy>>\n"
                + "      Operation finalize\n"
                + "      Operation clear private\n"
                + "      Operation add\n"
                + "        Parameter count : int {JavaArchitect:JavaTypeExpr=int}\n"
                + "        Return : Model::shop::Cart [0..1]\n"
                + "    Class Helper\n"
                + "      Operation help\n"
                + "    Interface Shape <<JavaArchitect:JavaInterface>>\n");
        String tests = generate(shop);
        assertEquals("  Component ModelTests <<JavaArchitect:JavaComponent>> <<TestUnit-Core:TestFolder>>\n"
                + "    Package shop <<TestUnit-Core:TestNamespace>> <<JavaArchitect:JavaPackage>> {JavaArchitect:JavaNoPackage}\n"
                + "      Dependency Model::shop <<TestUnit-Core:UnitTest>>\n"
                + "      Class TestCart <<TestUnit-Core:TestNamespace>> <<JavaArchitect:JavaClass>>"
                + " {JavaArchitect:JavaImport=static org.junit.Assert.*}\n"
                + "        Dependency Model::shop::Cart <<TestUnit-Core:UnitTest>>\n"
                + "        ElementImport Model::shop::Cart\n"
                + "        ElementImport org.junit::After private\n"
                + "        ElementImport org.junit::Before private\n"
                + "        ElementImport org.junit::Test private\n"
                + "        ElementImport org.junit::Assert private\n"
                + "        Operation testAdd <<TestUnit-Core:TestOperation>>\n"
                + "          Note JavaArchitect:JavaAnnotation : @Test\n"
                + "          Note JavaArchitect:JavaCode : Assert.fail (\"shop.Cart::add(count: int[1..1]): Cart[0..1]"
                + " method test not implemented.\");\n"
                + "          Dependency Model::shop::Cart::add <<TestUnit-Core:UnitTest>>\n"
                + "        Operation setUp\n"
                + "          Note JavaArchitect:JavaAnnotation : @Before\n"
                + "        Operation tearDown\n"
                + "          Note JavaArchitect:JavaAnnotation : @After\n", tests);

        // Editing the generated body and regenerating must keep the edit: the expected dump is the
        // first one with only the Assert.fail line changed, since '.' in the pattern stops at the
        // end of that line.
        Operation testAdd = (Operation) this.host.find("Model::ModelTests::shop::TestCart::testAdd");
        testAdd.getNote("JavaArchitect", "JavaCode").setContent("assertTrue(true);");
        String written = tests.replaceFirst("Assert.fail .*", "assertTrue(true);");
        assertEquals(written, generate(shop));
    }

    /**
     * @return the test folder of the model after a generation for the package, without ids.
     */
    private String generate(Package p) throws Exception {
        // The package serves both as the key for the registered strategy and as the only source;
        // the dump has its " id=" and " ref=" tokens removed and is cut from the first "
        // Component" line, where the test folder begins.
        TestCreator creator = new TestCreator(this.module, StrategyRegistry.getStrategy(p));
        creator.addSources(List.of(p));
        creator.run(new NullProgressMonitor());
        String dump = this.host.writeModel().replaceAll(" (id|ref)=\\S+", "");
        return dump.substring(dump.indexOf("  Component"));
    }
}
