package com.modelio.module.javaarchitect.api.javaextensions.standard.interface_;

import org.modelio.metamodel.uml.infrastructure.Stereotype;

/**
 * Stand-in of the Java code generator module's Java interface extension.
 */
public class JavaInterface {
    /**
     * The extensions, set when the host installs the JavaArchitect module.
     */
    public static final class MdaTypes {
        public static Stereotype STEREOTYPE_ELT;
    }
}
