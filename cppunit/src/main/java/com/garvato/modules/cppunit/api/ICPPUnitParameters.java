package com.garvato.modules.cppunit.api;

/**
 * Names of configuration parameters read by the CppUnit module.
 */
public interface ICPPUnitParameters {

	/**
	 * Specifies to the CppUnit generation action whether the generated code should contain the "autoregister" block.
	 * The parameter is stored as a string whose value has to be parsed as a boolean (true/false).
	 */
	public static final String GENERATE_AUTOREGISTER = "GenerateAutoregister";
	
}
