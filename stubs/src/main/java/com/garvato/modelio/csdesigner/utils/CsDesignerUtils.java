package com.garvato.modelio.csdesigner.utils;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Stand-in of the C# code generator module's helpers: C# names of model elements.
 */
public class CsDesignerUtils {
    /**
     * @return the C# name of an element, which is its name.
     */
    public static String getCsName(ModelElement el) {
        return el.getName();
    }

    /**
     * @return the C# names of the element and of its owners, outermost first, joined by ".". A
     * package adds its name only when it is a C# package ({@code <<CsDesigner:CsPackage>>}) not
     * tagged {@code {CsDesigner:CsNoNamespace}}; any other element adds its name. For example
     * Model::Tests::Shop::Cart, with Model a plain package and Tests a CsNoNamespace one, gives
     * "Shop.Cart".
     */
    public static String getFullName(ModelTree el) {
        String owner = el.getOwner() == null ? "" : getFullName(el.getOwner());
        if (el instanceof Package
                && (!el.isStereotyped("CsDesigner", "CsPackage") || el.isTagged("CsDesigner", "CsNoNamespace"))) {
            return owner;
        }
        return owner.isEmpty() ? getCsName(el) : owner + "." + getCsName(el);
    }

    /**
     * @return whether the element is a model component: in the stand-in, a top element of a
     * deployed model component, which is a library root.
     */
    public static boolean isAModelComponent(ModelTree el) {
        return el.getSession().getModel().getLibraryRoots().contains(el);
    }
}
