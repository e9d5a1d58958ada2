package com.garvato.modules.nunit.impl;

import com.garvato.modules.nunit.createtest.CsTestCreatorStrategy;
import com.garvato.modules.testunit.common.spi.ITestCreatorStrategy;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;
import com.garvato.modules.testunit.common.utils.TestFinder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.modelio.api.modelio.mc.IModelComponentDescriptor;
import org.modelio.api.modelio.mc.IModelComponentService;
import org.modelio.api.module.context.log.ILogService;
import org.modelio.api.module.lifecycle.DefaultModuleLifeCycleHandler;
import org.modelio.api.module.lifecycle.ModuleException;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.vbasic.files.FileUtils;
import org.modelio.vbasic.version.Version;

public class NUnitSession extends DefaultModuleLifeCycleHandler {
    /**
     * RAMC version.
     */
    private static final String NUNIT_RAMC_VERSION = "1.4.02";

    /**
     * NUnit RAMC name.
     */
    private static final String NUNIT_RAMC_NAME = "NUnit library";

    /**
     * RAMC file name.
     */
    private static final String NUNIT_RAMC_FILE_NAME = "NUnit_library";
    
    /**
     * Set only when start() gets past the RAMC deployment. Until then stop() unregisters a null
     * value.
     */
    private ITestCreatorStrategy strategy;

    /**
     * Constructor.
     * @param module the whole module.
     */
    public NUnitSession(final NUnitModule module) {
        super(module);
    }

    @Override
    public boolean start() throws ModuleException {
        // When the default start refuses, nothing is deployed or registered, and false is
        // returned.
        if (!super.start()) {
            return false;
        }
        
        // Information
        final Version moduleVersion = this.module.getVersion();
        final ILogService log = this.module.getModuleContext().getLogService();
        final String message = "Start of " + this.module.getName() + " " + moduleVersion;
        log.info(message);

        // Deploy the RAMC
        deployRamc(log);
        
        // Init the generator
        try {
            // RAMC deployment has already run at this point. If it throws, the strategy is never
            // created or registered.
            this.strategy = new CsTestCreatorStrategy();
            this.strategy.init(this.module, new TestFinder(this.module.getModuleContext().getModelingSession()));
            // Registration follows a successful init(), so a failing init leaves the registry
            // untouched. Its exception becomes a ModuleException instead of a true return.
            StrategyRegistry.add(this.strategy);
        } catch (final ExtensionNotFoundException e) {
            throw new ModuleException(e.getLocalizedMessage(), e);
        } catch (final IOException e) {
            throw new ModuleException(FileUtils.getLocalizedMessage(e), e);
        }

        // OK
        return true;
    }

    @Override
    public void stop() throws ModuleException {
        // Unregister the test creation strategy
        StrategyRegistry.remove(this.strategy);
        // The strategy is unregistered before the default stop runs.
        super.stop();
    }

    /**
     * Install the module into 'repository'. This method is invoked only if the the install.xml file points to the module's class.
     * <p>
     * Delegates to the default implementation.
     * @param repository the location of the Modelio installation repository
     * @param tempDir the local temporary directory
     * @throws ModuleException if the installation fails for any reason
     * @return true if the module needs to be configured
     */
    public static boolean install(final String repository, final String tempDir) throws ModuleException {
        return DefaultModuleLifeCycleHandler.install(repository, tempDir);
    }

    /**
     *  A method called when the module is selected or when it is started.
     * 
     * The module cannot choose itself to be loaded or not. If one of the mandatory requirements is missing throws a ModuleException
     * 
     * 
     * @return true if the module can be selected, false otherwise
     */
    @Override
    public boolean select() throws ModuleException {
        // React to module selection.
        // Use it to initialize resources your module needs to start.
        return super.select();
    }

    /**
     *  This method is called when the module is stopped or when it is unselected.
     *  
     * It is the opposite method of the select one.
     * 
     * The module unselection can be decided by the module itself and is not permanent. The method can throws a ModuleException if something is not conform to the expected state/value
     * 
     */
    @Override
    public void unselect() throws ModuleException {
        // Do not forget to free all the allocated resources
        super.unselect();
    }

    /**
     * The upgrade method is called only if the module is selected and some previous configuration data have been found.
     * <P>
     * Clears the resource bundle cache before delegating to the default implementation.
     * <P>
     * @param previousVersion the previous module version.
     * @param previousConfiguration the previous module configuration data
     * @throws ModuleException if error occurs
     */
    @Override
    public void upgrade(final Version previousVersion, final Map<String, String> previousConfiguration) throws ModuleException {
        // Drops cached bundles so that later ResourceBundle.getBundle calls reread message files
        // instead of reusing entries loaded by the previous version.
        ResourceBundle.clearCache();
        super.upgrade(previousVersion, previousConfiguration);
    }
    
    /**
     * Deploy the NUnit RAMC.
     * @param log the log service to use.
     * @throws ModuleException if no RAMC file is found.
     */
    private void deployRamc(final ILogService log) throws ModuleException {
        final IModelComponentService ramcService = this.module.getModuleContext().getModelioServices().getModelComponentService();

        // Check if it is not already there and if its version is OK:
        final Version newVersion = new Version(NUNIT_RAMC_VERSION);

        // Copy the components list to avoid a concurrent exception (we may delete from it while iterating)
        final List<IModelComponentDescriptor> modelComponents = new ArrayList<>(ramcService.getModelComponents());
        for (final IModelComponentDescriptor d : modelComponents) {
            // Components are matched by display name, not file name. Every entry with that name is
            // examined in turn.
            if (d.getName().equals(NUNIT_RAMC_NAME)) {
                final Version curVersion = new Version(d.getVersion());
                // An installed version equal to or newer than NUNIT_RAMC_VERSION ends deployment.
                // For example, 1.4.02 is kept and 1.4.01 is removed. Older copies met earlier in
                // the loop are already removed by then.
                if (!newVersion.isNewerThan(curVersion)) {
                    log.info("Right " + d.getName() + " v" + d.getVersion() + " RAMC already present.");
                    return;
                }
                log.info("Removing old " + d.getName() + " v" + curVersion + " ");
                // Removal happens before the new file is checked. If that file is missing, the old
                // library is gone and start fails.
                ramcService.removeModelComponent(d);
            }
          
        }

        // Deploy the new one:
        final String ramcName = NUNIT_RAMC_FILE_NAME + "_" + NUNIT_RAMC_VERSION + ".ramc";
        // NUNIT_RAMC_VERSION drives both the comparison above and this file name:
        // res/NUnit_library_1.4.02.ramc under the module resources path.
        final Path ramc = this.module.getModuleContext().getConfiguration().getModuleResourcesPath().resolve("res").resolve(ramcName);

        // A missing or non-regular file aborts start with a ModuleException carrying the path.
        if (!Files.isRegularFile(ramc)) {
            throw new ModuleException(FileUtils.getLocalizedMessage(new NoSuchFileException(ramc.toString())));
        }
        log.info("Deploying new '" + ramc + "' library ");
        ramcService.deployModelComponent(ramc.toFile(), null);
        
    }

}
