package com.garvato.modelio.api.license;

import org.modelio.api.module.license.ILicenseInfos;

/**
 * Stand-in of the licence information of a module, made from what the licence service says of
 * its feature.
 */
public class LmxLicenseInfos implements ILicenseInfos {
    private final String featureInfos;

    public LmxLicenseInfos(String featureInfos) {
        this.featureInfos = featureInfos;
    }

    @Override
    public String toString() {
        return this.featureInfos;
    }
}
