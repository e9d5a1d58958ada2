package com.garvato.modules.testunit.api;

/**
 * Marks the classes that hold the model extensions a test language module uses.
 */
public interface ITestUnitExtensions {
    // nothing is called on it
}
