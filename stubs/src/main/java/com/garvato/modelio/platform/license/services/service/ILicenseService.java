package com.garvato.modelio.platform.license.services.service;

import com.xformation.lmx.LMX_STATUS;

/**
 * Stand-in of the host's licence service. It holds no licence: every checkout is refused.
 */
public class ILicenseService {
    /**
     * @return {@link LMX_STATUS#LMX_NO_LICENSE}, whatever the feature and version.
     */
    public LMX_STATUS checkout(String feature, int major, int minor) {
        return LMX_STATUS.LMX_NO_LICENSE;
    }

    /**
     * @return what the service knows of the feature: that it has no licence for it.
     */
    public String getFeatureInfos(String feature, int major, int minor) {
        return feature + " " + major + "." + minor + ": no licence";
    }

    public void release(String feature) {
        // nothing is ever checked out
    }
}
