package com.garvato.modules.cppunit.impl;

import com.garvato.modules.cppunit.api.ICPPUnitPeerModule;

import org.modelio.api.module.context.configuration.IModuleAPIConfiguration;
import org.modelio.vbasic.version.Version;

/**
 * Implementation of the peer module API for the CppUnit module.
 */
class CPPUnitPeerModule implements ICPPUnitPeerModule {

    /**
     * The peer module configuration.
     */
    private IModuleAPIConfiguration peerConfiguration;

    /**
     * The container module.
     */
    private CPPUnitModule module;

    /**
     * Constructor.
     * 
     * @param module            The module.
     * @param peerConfiguration The peer configuration.
     */
    public CPPUnitPeerModule(final CPPUnitModule module, final IModuleAPIConfiguration peerConfiguration) {
        // The module is kept, not its values, so name, description and version are read from it on
        // every call.
        this.module = module;
        this.peerConfiguration = peerConfiguration;
    }

    /**
     * Initialization of the peer module.
     */
    public void init() {
        // Nothing to do there
    }

    /**
     * Returns the configuration given to the constructor.
     */
    public IModuleAPIConfiguration getConfiguration() {
        return this.peerConfiguration;
    }

    // -------------------------------------------------------------------------
    // Following methods delegate to the module
    // -------------------------------------------------------------------------

    public String getDescription() {
        // The methods below forward to the owning module.
        return this.module.getDescription();
    }

    public String getName() {
        return this.module.getName();
    }

    public Version getVersion() {
        return this.module.getVersion();
    }
}
