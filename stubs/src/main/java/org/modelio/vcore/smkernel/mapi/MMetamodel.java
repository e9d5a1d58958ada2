package org.modelio.vcore.smkernel.mapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's metamodel: gives the one metaclass of each model class.
 */
public class MMetamodel {
    private final Map<java.lang.Class<?>, MClass> mclasses = new HashMap<>();

    public synchronized MClass getMClass(java.lang.Class<?> cls) {
        return this.mclasses.computeIfAbsent(cls, c -> new MClass(c, this));
    }
}
