package com.garvato.modules.testunit.impl;

import org.modelio.api.module.AbstractJavaModule;
import org.modelio.api.module.IPeerModule;
import org.modelio.api.module.context.IModuleContext;
import org.modelio.api.module.lifecycle.DefaultModuleLifeCycleHandler;

/**
 * TestUnit-Core module: its command creates and updates tests with the strategies that the
 * language modules register.
 */
public class TestUnitModule extends AbstractJavaModule {
    /**
     * session.
     */
    private final DefaultModuleLifeCycleHandler session;

    /**
     * Constructor.
     * @param aContext the module context.
     */
    public TestUnitModule(final IModuleContext aContext) {
        super(aContext);
        this.session = new DefaultModuleLifeCycleHandler(this);
    }

    /**
     * TestUnit-Core shows no services to other modules.
     * @return null.
     */
    @Override
    public IPeerModule getPeerModule() {
        return null;
    }

    @Override
    public DefaultModuleLifeCycleHandler getLifeCycleHandler() {
        return this.session;
    }
}
