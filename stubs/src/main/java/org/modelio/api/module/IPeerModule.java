package org.modelio.api.module;

import org.modelio.api.module.context.configuration.IModuleAPIConfiguration;
import org.modelio.vbasic.version.Version;

/**
 * Stand-in of the host's peer module type: what a module shows other modules.
 */
public interface IPeerModule {
    String getName();

    Version getVersion();

    String getDescription();

    IModuleAPIConfiguration getConfiguration();
}
