/*
 * Starts all four modules from the sibling module folders with Example.startModules and loads
 * shop.model. It then runs GenerateTestsCommand on a selection and on a test folder. System.out is
 * captured to check the printed start failure and the report lines.
 */
package com.garvato.modules.testunit.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvato.modules.testunit.impl.command.GenerateTestsCommand;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.modelio.api.module.IModule;
import org.modelio.standin.Host;

public class ExampleTest {
    @Test
    public void commandGeneratesCsAndJavaTestsInOneGoAndLogsTheReports() throws Exception {
        Host host = new Host();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each module's output straight into the buffer. The finally block
        // restores System.out even when an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            IModule testUnit = Example.startModules(host, Paths.get(".."));
            host.loadModel(Paths.get("shop.model"));
            assertTrue(host.runCommand(new GenerateTestsCommand(), testUnit, List.of(host.find("Root::Shop"), host.find("Root::store"))));
            // A test folder can't be generated: the command is not active for it.
            assertFalse(host.runCommand(new GenerateTestsCommand(), testUnit, List.of(host.find("Root::RootTests"))));
        } finally {
            System.setOut(out);
            // Shells still open on the default display are disposed so they do not outlive the
            // test.
            for (Shell s : Display.getDefault().getShells()) {
                s.dispose();
            }
        }
        // Tests for Shop and store exist even though CppUnit was refused its start.
        assertNotNull(host.find("Root::RootTests::Shop::TestCart::TestAdd1"));
        assertNotNull(host.find("Root::RootTests::store::TestStock::testCount"));
        String log = printed.toString();
        assertTrue(log, log.contains("CppUnit not started: The module CppUnit could not start because its licence is not valid."));
        assertTrue(log, log.contains("INFO    Shop tested by Shop") && log.contains("INFO    store tested by store"));
    }
}
