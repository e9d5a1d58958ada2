package org.modelio.vcore.smkernel.mapi;

/**
 * Stand-in of the host's metaclass: one object for each Java class of the stand-in's model.
 */
public class MClass {
    private final java.lang.Class<?> javaClass;

    private final MMetamodel metamodel;

    MClass(java.lang.Class<?> javaClass, MMetamodel metamodel) {
        this.javaClass = javaClass;
        this.metamodel = metamodel;
    }

    public String getName() {
        return this.javaClass.getSimpleName();
    }

    public MMetamodel getMetamodel() {
        return this.metamodel;
    }

    @Override
    public String toString() {
        return getName();
    }
}
