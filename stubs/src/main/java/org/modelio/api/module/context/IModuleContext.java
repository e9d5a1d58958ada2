package org.modelio.api.module.context;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.module.context.configuration.IModuleAPIConfiguration;
import org.modelio.api.module.context.configuration.IModuleUserConfiguration;
import org.modelio.api.module.context.log.ILogService;
import org.modelio.vbasic.version.Version;

/**
 * Stand-in of the context the host gives a module it loads.
 */
public class IModuleContext {
    private final String name;

    private final Version version;

    private final String description;

    private final IModuleUserConfiguration configuration;

    private final IModelioServices services;

    private final ILogService log = new ILogService();

    public IModuleContext(String name, Version version, String description, IModuleUserConfiguration configuration, IModelioServices services) {
        this.name = name;
        this.version = version;
        this.description = description;
        this.configuration = configuration;
        this.services = services;
    }

    public String getName() {
        return this.name;
    }

    public Version getVersion() {
        return this.version;
    }

    public String getDescription() {
        return this.description;
    }

    public IModelingSession getModelingSession() {
        return this.services.getModelingSession();
    }

    public IModelioServices getModelioServices() {
        return this.services;
    }

    public ILogService getLogService() {
        return this.log;
    }

    public IModuleUserConfiguration getConfiguration() {
        return this.configuration;
    }

    public IModuleAPIConfiguration getPeerConfiguration() {
        return this.configuration;
    }
}
