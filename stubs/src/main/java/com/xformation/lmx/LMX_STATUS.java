package com.xformation.lmx;

/**
 * Stand-in of the licence library's status of a licence checkout.
 */
public enum LMX_STATUS {
    /** The licence was checked out. */
    LMX_SUCCESS,
    /** There is no licence for the feature. */
    LMX_NO_LICENSE
}
