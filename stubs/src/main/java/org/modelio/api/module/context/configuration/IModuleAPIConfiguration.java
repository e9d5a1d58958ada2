package org.modelio.api.module.context.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of a module's configuration as other modules see it: its parameter values.
 */
public class IModuleAPIConfiguration {
    private final Map<String, String> parameters;

    public IModuleAPIConfiguration(Map<String, String> parameters) {
        this.parameters = new HashMap<>(parameters);
    }

    public String getParameterValue(String name) {
        return this.parameters.get(name);
    }
}
