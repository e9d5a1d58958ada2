package com.garvato.modules.cppunit.impl;

import org.modelio.api.module.AbstractJavaModule;
import org.modelio.api.module.context.IModuleContext;
import org.modelio.api.module.license.ILicenseInfos;

/**
 * CppUnit module implementation.
 */
public class CPPUnitModule extends AbstractJavaModule {

    /**
     * The peer implementation of this module.
     */
    private CPPUnitPeerModule peerModule = null;

    /**
     * The life cycle handler of this module.
     */
    private CPPUnitSession session = null;

    @Override
    public CPPUnitPeerModule getPeerModule() {
        return this.peerModule;
    }

    @Override
    public CPPUnitSession getLifeCycleHandler() {
        return this.session;
    }

    @Override
    public void init() {
        super.init();
        // perform more initialization if needed
    }

    @Override
    public void uninit() {
        // perform some termination if needed
        super.uninit();
    }

    /**
     * Constructor.
     * 
     * @param moduleCtx The module context.
     */
    public CPPUnitModule(final IModuleContext moduleCtx) {
        super(moduleCtx);
        // The session is built before the peer, and getLicenseInfos delegates to it. Its license
        // infos stay null until start has checked the license.
        this.session = new CPPUnitSession(this);
        this.peerModule = new CPPUnitPeerModule(this, moduleCtx.getPeerConfiguration());
        // The peer is initialized inside the constructor, so it is ready before init() runs.
        this.peerModule.init();
    }

    public String getModuleImagePath() {
        return "/res/icons/cppunit_logo_16.png";
    }

    public ILicenseInfos getLicenseInfos() {
        // Returns null until the session's start has run checkLicense.
        return this.session.getLicenseInfos();
    }

}
