package com.modelio.module.javaarchitect.api.javaextensions.standard.package_;

import com.modelio.module.javaarchitect.impl.JavaArchitectPeerModule;

import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Stand-in of the Java code generator module's Java package extension: a view of a package.
 */
public class JavaPackage {
    private static final String MODULE = "JavaArchitect";

    private static final String NO_PACKAGE = "JavaNoPackage";

    private final Package elt;

    private JavaPackage(Package elt) {
        this.elt = elt;
    }

    public static JavaPackage instantiate(Package elt) {
        return new JavaPackage(elt);
    }

    /**
     * @return the JavaName tag value, else the package name.
     */
    public String computeJavaName() {
        return JavaArchitectPeerModule.javaName(this.elt);
    }

    /**
     * @return whether the package has the JavaNoPackage tag.
     */
    public boolean isJavaNoPackage() {
        return this.elt.isTagged(MODULE, NO_PACKAGE);
    }

    /**
     * Puts or removes the JavaNoPackage tag.
     */
    public void setJavaNoPackage(boolean value) {
        TaggedValue tag = this.elt.getTag(MODULE, NO_PACKAGE);
        if (value && tag == null) {
            this.elt.getSession().getModel().createTaggedValue(this.elt.getSession().getMetamodelExtensions().getTagType(MODULE,
                    NO_PACKAGE, Metamodel.getMClass(Package.class)), this.elt);
        } else if (!value && tag != null) {
            tag.delete();
        }
    }

    /**
     * The extensions, set when the host installs the JavaArchitect module.
     */
    public static final class MdaTypes {
        public static Stereotype STEREOTYPE_ELT;
    }
}
