package org.modelio.api.module.license;

/**
 * Stand-in of the host's licence information type.
 */
public interface ILicenseInfos {
    // nothing is called on it
}
