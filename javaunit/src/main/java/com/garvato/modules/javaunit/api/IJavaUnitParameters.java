/*
 * Declares an interface with no constants and no methods.
 */
package com.garvato.modules.javaunit.api;

public interface IJavaUnitParameters {


}
