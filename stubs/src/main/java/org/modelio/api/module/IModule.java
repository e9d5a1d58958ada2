package org.modelio.api.module;

import org.modelio.api.module.context.IModuleContext;
import org.modelio.api.module.lifecycle.DefaultModuleLifeCycleHandler;
import org.modelio.vbasic.version.Version;

/**
 * Stand-in of the host's module type.
 */
public interface IModule {
    IModuleContext getModuleContext();

    String getName();

    Version getVersion();

    String getDescription();

    IPeerModule getPeerModule();

    DefaultModuleLifeCycleHandler getLifeCycleHandler();

    void init();

    void uninit();
}
