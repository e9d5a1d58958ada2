package com.modelio.module.cxxdesigner.engine.internal;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Stand-in of the C++ code generator module's helpers: C++ names of model elements.
 */
public class CxxUtils {
    private static final CxxUtils INSTANCE = new CxxUtils();

    public static CxxUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return the C++ name of an element, which is its name.
     */
    public String makeCxxName(ModelElement el) {
        return el.getName();
    }
}
