package com.garvato.modules.cppunit.api;

import org.modelio.api.module.IPeerModule;

/**
 * API of the CppUnit module.
 * 
 */
public interface ICPPUnitPeerModule extends IPeerModule {

	/**
	 * Name of the module.
	 */
	String MODULE_NAME = "CppUnit";
	
}
