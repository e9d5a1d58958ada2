package com.modelio.module.javaarchitect.api.javaextensions.standard.class_;

import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;

/**
 * Stand-in of the Java code generator module's Java class extension.
 */
public class JavaClass {
    /**
     * The extensions, set when the host installs the JavaArchitect module.
     */
    public static final class MdaTypes {
        public static Stereotype STEREOTYPE_ELT;

        public static TagType JAVAIMPORT_TAGTYPE_ELT;
    }
}
