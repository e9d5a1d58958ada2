/*
 * Checks that CPPUnitModule's start stops at the licence check and leaves no side effects:
 * afterwards no model component is deployed and no strategy answers a C++ package.
 */
package com.garvato.modules.cppunit.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvato.modelio.api.license.LmxLicenseInfos;
import com.garvato.modules.testunit.common.spi.NoStrategyException;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.modelio.api.module.lifecycle.ModuleException;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.standin.Host;

/**
 * The CppUnit module's start, as the host runs it: the licence service refuses the checkout.
 */
public class CPPUnitSessionTest {
    @Test
    public void startIsRefusedByTheLicenceCheckBeforeAnythingElse() throws Exception {
        Host host = new Host();
        host.installModule("TestUnit-Core");
        host.installModule("ModelerModule");
        host.installModule("CxxDesigner");
        CPPUnitModule module = host.loadModule(CPPUnitModule.class, "CppUnit", "1.4.02", "C++ tests",
                Paths.get("").toAbsolutePath(), Map.of("GenerateAutoregister", "true"));
        // No licence infos exist before start.
        assertNull(module.getLicenseInfos());

        try {
            // start is called without module.init().
            module.getLifeCycleHandler().start();
            fail("start passed the licence check");
        } catch (ModuleException e) {
            assertEquals("The module CppUnit could not start because its licence is not valid.", e.getMessage());
        }

        // The infos of the refused feature are kept; nothing after the check has run.
        assertTrue(module.getLicenseInfos() instanceof LmxLicenseInfos);
        assertEquals("CppUnit-EE 1.4: no licence", module.getLicenseInfos().toString());
        // Because the check comes first, the CppUnit library was never deployed.
        assertTrue(host.getServices().getModelComponentService().getModelComponents().isEmpty());
        Package cxxPackage = host.getModelingSession().getModel().createPackage("Shop", null);
        cxxPackage.addStereotype("CxxDesigner", "CxxPackage");
        try {
            // A package carrying CxxPackage finds no strategy, since registration happens only
            // after a passed check.
            StrategyRegistry.getStrategy(cxxPackage);
            fail("a C++ strategy was registered");
        } catch (NoStrategyException e) {
            // expected
        }
    }
}
