package com.garvato.modules.testunit.example;

import com.garvato.modules.cppunit.impl.CPPUnitModule;
import com.garvato.modules.javaunit.impl.JavaUnitModule;
import com.garvato.modules.nunit.impl.NUnitModule;
import com.garvato.modules.testunit.impl.TestUnitModule;
import com.garvato.modules.testunit.impl.command.GenerateTestsCommand;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.modelio.api.module.IModule;
import org.modelio.api.module.lifecycle.ModuleException;
import org.modelio.standin.Host;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Does the host's part: starts the four modules in the stand-in host, loads a model file, runs
 * TestUnit-Core's command on the elements named on the command line and prints the model.
 * Usage: Example MODEL_FILE PATH... (paths such as Root::Shop), run from the project's folder.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Host host = new Host();
        IModule testUnit = startModules(host, Paths.get(""));
        host.loadModel(Paths.get(args[0]));
        List<MObject> selection = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            MObject el = host.find(args[i]);
            if (el == null) {
                throw new IllegalArgumentException(args[i] + " not found in " + args[0]);
            }
            selection.add(el);
        }
        if (!host.runCommand(new GenerateTestsCommand(), testUnit, selection)) {
            System.out.println("Nothing to generate for " + String.join(", ", List.of(args).subList(1, args.length)));
        }
        System.out.print(host.writeModel());

        Display display = Display.getDefault();
        while (display.getShells().length > 0) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Installs the other host modules, loads the four modules from their folders under root and
     * starts them, printing a start that fails.
     * @return TestUnit-Core.
     */
    public static IModule startModules(Host host, Path root) throws ReflectiveOperationException {
        for (String name : List.of("CxxDesigner", "CsDesigner", "JavaArchitect", "ModelerModule")) {
            host.installModule(name);
        }
        IModule testUnit = host.loadModule(TestUnitModule.class, "TestUnit-Core", "1.4.02", "Creates and updates unit tests",
                root.resolve("testunit"), Map.of());
        List<IModule> modules = List.of(testUnit,
                host.loadModule(CPPUnitModule.class, "CppUnit", "1.4.02", "C++ tests with CppUnit", root.resolve("cppunit"),
                        Map.of("GenerateAutoregister", "true")),
                host.loadModule(NUnitModule.class, "NUnit", "1.4.02", "C# tests with NUnit", root.resolve("nunit"), Map.of()),
                host.loadModule(JavaUnitModule.class, "JavaUnit", "1.4.02", "Java tests with JUnit", root.resolve("javaunit"),
                        Map.of()));
        for (IModule module : modules) {
            try {
                module.init();
                module.getLifeCycleHandler().start();
            } catch (ModuleException e) {
                System.out.println(module.getName() + " not started: " + e.getLocalizedMessage());
            }
        }
        return testUnit;
    }
}
