package org.modelio.api.module.context.configuration;

import java.nio.file.Path;
import java.util.Map;

/**
 * Stand-in of a module's own configuration: its parameter values and its resources folder.
 */
public class IModuleUserConfiguration extends IModuleAPIConfiguration {
    private final Path resourcesPath;

    public IModuleUserConfiguration(Path resourcesPath, Map<String, String> parameters) {
        super(parameters);
        this.resourcesPath = resourcesPath;
    }

    public Path getModuleResourcesPath() {
        return this.resourcesPath;
    }
}
