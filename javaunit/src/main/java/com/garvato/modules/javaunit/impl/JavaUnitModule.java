package com.garvato.modules.javaunit.impl;

import org.modelio.api.module.AbstractJavaModule;
import org.modelio.api.module.context.IModuleContext;

/**
 * The JavaUnit module: creates JUnit tests with TestUnit-Core.
 */
public class JavaUnitModule extends AbstractJavaModule {
    /**
     * peer module
     */
    private JavaUnitPeerModule peerModule = null;

    /**
     * session.
     */
    private JavaUnitSession session = null;

    /**
     * Obtain the module services exposed for other modules. The returned object fields are checked using reflection at
     * module registration.
     * @return the peer module.
     */
    @Override
    public JavaUnitPeerModule getPeerModule() {
        return this.peerModule;
    }

    /**
     * @return the session.
     */
    @Override
    public JavaUnitSession getLifeCycleHandler() {
        return this.session;
    }

    /**
     * The init method is called only if the module is started in this session. The init method is called if the module
     * is selected or is started.
     * 
     */
    @Override
    public void init() {
        // nothing to do here
        super.init();
    }

    /**
     * The unInit method is called only if the module is was started in this session. The unInit method is called if the
     * module is unselected or stopped.
     * 
     */
    @Override
    public void uninit() {
        super.uninit();
    }

    /**
     * Constructor.
     * 
     * @param aContext the module context, contains the implementation parts and useful interfaces.
     */
    public JavaUnitModule(final IModuleContext aContext) {
        // The superclass constructor runs before the fields below are assigned. Anything it calls
        // sees a null peer module and session.
        super(aContext);
        // Both the session and the peer module exist once construction ends. The framework reaches
        // them through getLifeCycleHandler() and getPeerModule().
        this.session = new JavaUnitSession(this);
        // The peer module answers name, version and description by calling back into this module.
        this.peerModule = new JavaUnitPeerModule(this, aContext.getPeerConfiguration());
        // The peer module is initialised here, in the constructor, so it is ready before any
        // start, stop, select or unselect.
        this.peerModule.init();
    }

    
    /**
     * Get the module image path relative to the module file. An image located in res\icons\mymod_icon16.png in the module definition must returns /res/icons/mymod_icon16.png . An image located on the deployment directory (i.e. in the same directory that the .jmdac
     * file) folder must returns /mymod_icon16.png
     * 
     * @return the module image path.
     */
    public String getModuleImagePath() {
        // The path is relative to the module file and starts with '/', following the convention
        // described above.
        return "/res/icons/javaunit_icon_16.png";
    }
}
