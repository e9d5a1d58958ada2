package com.modelio.module.javaarchitect.api.javaextensions.standard.component;

import org.modelio.metamodel.uml.infrastructure.Stereotype;

/**
 * Stand-in of the Java code generator module's Java component extension.
 */
public class JavaComponent {
    /**
     * The extensions, set when the host installs the JavaArchitect module.
     */
    public static final class MdaTypes {
        public static Stereotype STEREOTYPE_ELT;
    }
}
