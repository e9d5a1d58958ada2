package com.modelio.module.javaarchitect.api.javaextensions.standard.operation;

import com.modelio.module.javaarchitect.impl.JavaArchitectPeerModule;

import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.statik.Operation;

/**
 * Stand-in of the Java code generator module's extension of operations: a view of an operation.
 */
public class JavaStandardOperation {
    private static final String MODULE = "JavaArchitect";

    private static final String JAVA_CODE = "JavaCode";

    private final Operation elt;

    private JavaStandardOperation(Operation elt) {
        this.elt = elt;
    }

    public static JavaStandardOperation instantiate(Operation elt) {
        return new JavaStandardOperation(elt);
    }

    /**
     * @return the JavaName tag value, else the operation name.
     */
    public String computeJavaName() {
        return JavaArchitectPeerModule.javaName(this.elt);
    }

    /**
     * @return the content of the JavaCode note, or null when there is none.
     */
    public String getJavaCodeNote() {
        Note n = this.elt.getNote(MODULE, JAVA_CODE);
        return n != null ? n.getContent() : null;
    }

    /**
     * Puts the content into the JavaCode note, created when missing.
     */
    public void setJavaCodeNote(String value) throws ExtensionNotFoundException {
        this.elt.putNoteContent(MODULE, JAVA_CODE, value);
    }
}
