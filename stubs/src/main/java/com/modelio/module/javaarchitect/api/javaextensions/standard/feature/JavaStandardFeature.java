package com.modelio.module.javaarchitect.api.javaextensions.standard.feature;

import org.modelio.metamodel.uml.infrastructure.NoteType;

/**
 * Stand-in of the Java code generator module's extension of features.
 */
public class JavaStandardFeature {
    /**
     * The extensions, set when the host installs the JavaArchitect module.
     */
    public static final class MdaTypes {
        public static NoteType JAVAANNOTATION_NOTETYPE_ELT;
    }
}
