package com.garvato.modules.cppunit.impl;

import com.garvato.modelio.api.license.LmxLicenseInfos;
import com.garvato.modelio.platform.license.services.service.ILicenseService;
import com.garvato.modules.cppunit.createtest.CppTestCreatorStrategy;
import com.garvato.modules.cppunit.i18n.CppUnitMessages;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.xformation.lmx.LMX_STATUS;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import org.modelio.api.modelio.mc.IModelComponentDescriptor;
import org.modelio.api.modelio.mc.IModelComponentService;
import org.modelio.api.module.context.log.ILogService;
import org.modelio.api.module.license.ILicenseInfos;
import org.modelio.api.module.lifecycle.DefaultModuleLifeCycleHandler;
import org.modelio.api.module.lifecycle.ModuleException;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.vbasic.files.FileUtils;
import org.modelio.vbasic.version.Version;

/**
 * CppUnit module session implementation.
 */
public class CPPUnitSession extends DefaultModuleLifeCycleHandler {

    /**
     * The version of the new CppUnit ramc.
     */
    private static final String CPP_UNIT_RAMC_VERSION = "1.4.02";

    /**
     * The name of the CppUnit ramc library that must be removed.
     */
    private static final String CPP_UNIT_RAMC_NAME = "CppUnit library";

    /**
     * The name of the new CppUnit ramc library.
     */
    private static final String CPP_UNIT_RAMC_FILE_NAME = "CppUnit_library";

    /**
     * The license informations of this session.
     */
    private ILicenseInfos licenseInfos;

    /**
     * The C++ test creator strategy.
     */
    private CppTestCreatorStrategy strategy;

    /**
     * Constructor.
     * 
     * @param module The CppUnit module.
     */
    public CPPUnitSession(final CPPUnitModule module) {
        super(module);
    }

    /**
     * The order matters. The license is checked first, so an invalid license stops start with a
     * ModuleException before the ramc is deployed or the strategy is registered.
     */
    @Override
    public boolean start() throws ModuleException {
        // ensure performing expected tasks as sayed in the doc
        if (!super.start())
            return false;

        // Check the license
        this.checkLicense();

        // Get name and version of the module without localization
        Version moduleVersion = this.module.getVersion();

        // message "Start of ... "
        ILogService log = this.module.getModuleContext().getLogService();
        String message = "Start of " + this.module.getName() + " " + moduleVersion;
        log.info(message);

        // Manage ramc library
        this.deployRamc(log);

        // Only strategy creation is wrapped. Exceptions from the license check and ramc deployment
        // propagate as they are.
        try {
        // Create the C++ creation strategy and add it to the find all test action in
        // order to allow the creation of C++ test.
        this.strategy = new CppTestCreatorStrategy();
            // Both ExtensionNotFoundException and IOException from init become a ModuleException.
            // The strategy reaches StrategyRegistry only after init returns.
            this.strategy.init(this.module, new TestFinder(this.module.getModuleContext().getModelingSession()));
        StrategyRegistry.add(this.strategy);
        } catch (ExtensionNotFoundException e) {
            throw new ModuleException(e.getLocalizedMessage(), e);
        } catch (IOException e) {
            throw new ModuleException(FileUtils.getLocalizedMessage(e), e);
        }

        return true;
    }

    /**
     * The license is released before the strategy is removed from the registry.
     */
    @Override
    public void stop() throws ModuleException {
        // Release license
        this.releaseLicense();

        // Remove the C++ creation strategy in order to remove the possibility to create
        // C++ tests.
        StrategyRegistry.remove(this.strategy);

        // Perform here the tasks you want at module stop
        super.stop();
    }

    /**
     * @see org.modelio.api.module.lifecycle.IModuleLifeCycleHandler#install(java.lang.String,
     *      java.lang.String)
     */
    public static boolean install(final String modelioPath, final String mdaPath) throws ModuleException {
        return DefaultModuleLifeCycleHandler.install(modelioPath, mdaPath);
    }

    @Override
    public boolean select() throws ModuleException {
        return super.select();
    }

    @Override
    public void unselect() throws ModuleException {
        super.unselect();
    }

    /**
     * clearCache drops the bundles cached for this class's loader, so messages are read again
     * after the upgrade.
     */
    @Override
    public void upgrade(Version oldVersion, Map<String, String> oldParameters) throws ModuleException {
        // Clear the resources cache
        ResourceBundle.clearCache();
        // nothing to do here
        super.upgrade(oldVersion, oldParameters);
    }

    /**
     * Removes the old version of the C++ unit ramc, and adds the new one.
     *
     * @param log      Logger.
     */
    private void deployRamc(final ILogService log) {
        IModelComponentService ramcService = this.module.getModuleContext().getModelioServices().getModelComponentService();

        Version newVersion = new Version(CPP_UNIT_RAMC_VERSION);

        for (IModelComponentDescriptor d : new ArrayList<IModelComponentDescriptor>(ramcService.getModelComponents())) { // Avoid the concurrent modification exception.
            // Only components whose name equals CPP_UNIT_RAMC_NAME exactly are considered.
            if (d.getName().equals(CPP_UNIT_RAMC_NAME)) {
                Version curVersion = new Version(d.getVersion());
                // Older installed versions are removed. An equal or newer one ends the method
                // without deploying, e.g. an installed "1.4.02" is kept.
                if (newVersion.isNewerThan(curVersion)) {
                    log.info("Removing old " + d.getName() + " v" + curVersion + " ");
                    ramcService.removeModelComponent(d);
                } else {
                    log.info("Right " + d.getName() + " v" + d.getVersion() + " RAMC already present.");
                    return;
                }
            }
        }

        // The file name is built from constants, giving "CppUnit_library_1.4.02.ramc" under res in
        // the module resources path.
        Path ramc = this.module.getModuleContext().getConfiguration().getModuleResourcesPath().resolve("res").resolve(CPP_UNIT_RAMC_FILE_NAME + "_"+ CPP_UNIT_RAMC_VERSION + ".ramc");
        log.info("Deploy new '" + ramc + "' library ");
        // Reached when no equal or newer component was found, including when none is installed.
        ramcService.deployModelComponent(ramc.toFile(), null);
    }

    /**
     * Checks the module licence, throw a ModuleException if it not valid.
     * 
     * @throws ModuleException If the license is not valid.
     */
    private void checkLicense() throws ModuleException {
        Version version = this.module.getVersion();
        String moduleName = this.module.getName();
        ILicenseService licenseService = this.module.getModuleContext().getModelioServices()
                .getService(ILicenseService.class);
        // The feature is the module name plus "-EE", checked out for the module's major and minor
        // version. releaseLicense uses the same feature name.
        LMX_STATUS status = licenseService.checkout(moduleName + "-EE", version.getMajorVersion(),
                version.getMinorVersion());
        // The license infos are stored even when checkout fails.
        this.licenseInfos = new LmxLicenseInfos(licenseService.getFeatureInfos(moduleName + "-EE", version.getMajorVersion(),
                version.getMinorVersion()));
           if (status != LMX_STATUS.LMX_SUCCESS) {
            // On failure the license is released before the exception is thrown.
            this.releaseLicense();
            throw new ModuleException(CppUnitMessages.getMessage("module.start.error.module", this.module.getName()));
        }
    }

    /**
     * Releases the license.
     */
    private void releaseLicense() {
        ILicenseService licenseService = this.module.getModuleContext().getModelioServices()
                .getService(ILicenseService.class);
        // The release is done by feature name only, without version.
        licenseService.release(this.module.getName() + "-EE");
    }

    /**
     * Accesser.
     * 
     * @return The module license informations.
     */
    ILicenseInfos getLicenseInfos() {
        // This is null until checkLicense has run.
        return this.licenseInfos;
    }

}
