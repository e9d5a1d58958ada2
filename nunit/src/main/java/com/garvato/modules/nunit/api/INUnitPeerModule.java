package com.garvato.modules.nunit.api;

import org.modelio.api.module.IPeerModule;

/**
 * Peer Module Interface API
 */
public interface INUnitPeerModule extends IPeerModule {
    /**
     * Same value as MmPointers.MODULE_CSUNIT; keep the two constants in step.
     */
    String MODULE_NAME = "NUnit"; //$NON-NLS-1$
}
