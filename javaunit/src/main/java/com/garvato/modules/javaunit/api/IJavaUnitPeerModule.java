package com.garvato.modules.javaunit.api;

import org.modelio.api.module.IPeerModule;

/**
 * This is the JavaUnit module peer interface.
 */
public interface IJavaUnitPeerModule extends IPeerModule {

    /**
     * The module simple name.
     */
    String MODULE_NAME = "JavaUnit";
}
