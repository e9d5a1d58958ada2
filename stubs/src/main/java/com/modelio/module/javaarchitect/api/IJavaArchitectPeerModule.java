package com.modelio.module.javaarchitect.api;

import org.modelio.api.module.IPeerModule;
import org.modelio.metamodel.uml.statik.NameSpace;

/**
 * Stand-in of the Java code generator module's peer: what other modules ask it.
 */
public interface IJavaArchitectPeerModule extends IPeerModule {
    /**
     * @return the Java full name of the element: the Java names of its owners, from the first
     * owning Java package down, joined by dots.
     */
    String getFullName(NameSpace element);
}
