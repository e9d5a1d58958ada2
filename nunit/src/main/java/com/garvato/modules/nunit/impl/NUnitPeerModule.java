package com.garvato.modules.nunit.impl;

import com.garvato.modules.nunit.api.INUnitPeerModule;

import org.modelio.api.module.context.configuration.IModuleAPIConfiguration;
import org.modelio.vbasic.version.Version;

/**
 * Module's peer module class.
 */
class NUnitPeerModule implements INUnitPeerModule {
    /**
     * configuration.
     */
    private IModuleAPIConfiguration peerConfiguration;

    /**
     * module.
     */
    private NUnitModule module;

    /**
     * Constructor.
     * @param aModule the whole module.
     * @param configuration the api configuration.
     */
    public NUnitPeerModule(final NUnitModule aModule, final IModuleAPIConfiguration configuration) {
        // The module is kept rather than its values, so name, version and description are read
        // from it on every call.
        this.module = aModule;
        this.peerConfiguration = configuration;
    }

    /**
     * init.
     */
    public void init() {
        // This init method is called before start, stop, select and unselect.
        // Use it to initialize any thing that could be used by one of these.
    }

    /**
     * Returns the peer configuration taken from the module context at construction.
     */
    public IModuleAPIConfiguration getConfiguration() {
        return this.peerConfiguration;
    }

    public String getDescription() {
        return this.module.getDescription();
    }

    public String getName() {
        return this.module.getName();
    }

    public Version getVersion() {
        return this.module.getVersion();
    }

}
