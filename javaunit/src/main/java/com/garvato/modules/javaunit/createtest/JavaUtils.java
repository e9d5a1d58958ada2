/*
 * Static helpers that turn model elements into Java-facing strings: an element's Java name, its
 * fully qualified name obtained from the JavaArchitect peer module, and a readable operation
 * signature used in generated failure messages.
 */
package com.garvato.modules.javaunit.createtest;

import com.modelio.module.javaarchitect.api.IJavaArchitectPeerModule;
import com.modelio.module.javaarchitect.api.javaextensions.standard.parameter.JavaStandardParameter;

import org.modelio.api.modelio.Modelio;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.statik.GeneralClass;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Parameter;

public class JavaUtils {

    public static String getJavaName(ModelElement el) {
        // A JavaName tag value from JavaArchitect takes precedence; when the tag is absent (null),
        // the model name is used.
        String javaName = el.getTagValue(MmPointers.MODULE_JAVA, "JavaName");
        return (javaName != null) ? javaName : el.getName();
    }

    public static String getJavaFullName(NameSpace anElement) {
        // Fetches the JavaArchitect peer module from the Modelio module service on every call.
        IJavaArchitectPeerModule peer = (IJavaArchitectPeerModule) Modelio.getInstance().getModuleService()
                .getPeerModule(IJavaArchitectPeerModule.class);
        return peer.getFullName(anElement);
    }

    /**
     * Example: for add(a: int, b: int): int owned by pkg.Calc with namespacing, this gives
     * "pkg.Calc::add(a: int[1..1], b: int[1..1]): int[1..1]". The flag first prevents a separator
     * before the first parameter.
     */
    public static String getSignature(Operation op, boolean withNamespacing) {
        StringBuilder ret = new StringBuilder();

        if (withNamespacing) {
            ret.append(getJavaFullName(op.getOwner()));
            ret.append("::");
        }

        ret.append(op.getName());
        boolean first = true;
        ret.append("(");
        for (Parameter p : op.getIO()) {
            if (first) {
                first = false;
            } else {
                ret.append(", ");
            }
            ret.append(p.getName());
            ret.append(": ");

            appendJavaSignature(p, ret);
        }
        ret.append(")");
        if (op.getReturn() != null) {
            ret.append(": ");
            appendJavaSignature(op.getReturn(), ret);
        }

        return ret.toString();
    }

    private static void appendJavaSignature(Parameter p, StringBuilder ret) {
        // Appends the type followed by the multiplicity range, for example "String[0..*]".
        ret.append(getJavaTypeName(p)).append("[").append(p.getMultiplicityMin()).append("..").append(p.getMultiplicityMax()).append("]");

    }

    /**
     * Tries, in order, the referenced model type's name, then a non-empty JavaTypeExpr tag; a
     * parameter with neither is shown as "void".
     */
    private static String getJavaTypeName(Parameter p) {
        GeneralClass type = p.getType();
        if (type != null) {
            return type.getName();
        }
        String javaTypeExpr = p.getTagValue(JavaStandardParameter.MdaTypes.JAVATYPEEXPR_TAGTYPE_ELT);
        if (javaTypeExpr != null && !javaTypeExpr.isEmpty()) {
            return javaTypeExpr;
        }
        return "void";
    }

}
