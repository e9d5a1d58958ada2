package org.modelio.api.modelio;

import java.util.ArrayList;
import java.util.List;

import org.modelio.api.module.IPeerModule;

/**
 * Stand-in of the host's module service: the peers of the modules the host has installed or loaded.
 */
public class IModuleService {
    private final List<IPeerModule> peers = new ArrayList<>();

    public void addPeerModule(IPeerModule peer) {
        this.peers.add(peer);
    }

    public IPeerModule getPeerModule(java.lang.Class<? extends IPeerModule> peerClass) {
        for (IPeerModule p : this.peers) {
            if (peerClass.isInstance(p)) {
                return p;
            }
        }
        return null;
    }
}
