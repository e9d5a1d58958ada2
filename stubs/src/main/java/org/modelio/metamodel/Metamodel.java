package org.modelio.metamodel;

import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MMetamodel;

/**
 * Stand-in of the host's metamodel access point.
 */
public class Metamodel {
    private static final MMetamodel METAMODEL = new MMetamodel();

    public static MMetamodel getMetamodel() {
        return METAMODEL;
    }

    public static MClass getMClass(java.lang.Class<?> cls) {
        return METAMODEL.getMClass(cls);
    }
}
