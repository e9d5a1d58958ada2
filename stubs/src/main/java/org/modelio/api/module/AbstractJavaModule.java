package org.modelio.api.module;

import org.modelio.api.module.context.IModuleContext;
import org.modelio.vbasic.version.Version;

/**
 * Stand-in of the host's base module class: name, version and description come from the context
 * the host loads the module with.
 */
public abstract class AbstractJavaModule implements IModule {
    private final IModuleContext context;

    protected AbstractJavaModule(IModuleContext context) {
        this.context = context;
    }

    @Override
    public IModuleContext getModuleContext() {
        return this.context;
    }

    @Override
    public String getName() {
        return this.context.getName();
    }

    @Override
    public Version getVersion() {
        return this.context.getVersion();
    }

    @Override
    public String getDescription() {
        return this.context.getDescription();
    }

    @Override
    public void init() {
        // nothing by default
    }

    @Override
    public void uninit() {
        // nothing by default
    }
}
