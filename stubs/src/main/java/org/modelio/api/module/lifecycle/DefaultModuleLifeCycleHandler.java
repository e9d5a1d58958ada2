package org.modelio.api.module.lifecycle;

import java.util.Map;

import org.modelio.api.module.IModule;
import org.modelio.vbasic.version.Version;

/**
 * Stand-in of the host's default module life cycle: every step accepts and does nothing.
 */
public class DefaultModuleLifeCycleHandler {
    protected final IModule module;

    public DefaultModuleLifeCycleHandler(IModule module) {
        this.module = module;
    }

    public boolean start() throws ModuleException {
        return true;
    }

    public void stop() throws ModuleException {
        // nothing by default
    }

    public boolean select() throws ModuleException {
        return true;
    }

    public void unselect() throws ModuleException {
        // nothing by default
    }

    public void upgrade(Version previousVersion, Map<String, String> previousConfiguration) throws ModuleException {
        // nothing by default
    }

    public static boolean install(String modelioPath, String mdaPath) throws ModuleException {
        return false;
    }
}
