package com.modelio.module.javaarchitect.api.javaextensions.standard.parameter;

import org.modelio.metamodel.uml.infrastructure.TagType;

/**
 * Stand-in of the Java code generator module's extension of parameters.
 */
public class JavaStandardParameter {
    /**
     * The extensions, set when the host installs the JavaArchitect module.
     */
    public static final class MdaTypes {
        public static TagType JAVATYPEEXPR_TAGTYPE_ELT;
    }
}
