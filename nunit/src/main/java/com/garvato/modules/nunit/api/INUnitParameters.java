package com.garvato.modules.nunit.api;

/**
 * NUnit module parameters.
 */
public interface INUnitParameters {

}
