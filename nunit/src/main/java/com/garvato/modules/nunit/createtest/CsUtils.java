/*
 * Static C# helpers used by test creation. Names and full names are delegated to CsDesignerUtils.
 * getSignature builds a readable operation signature for generated failure messages.
 * getModelPackageFromCsName searches model and library roots for packages whose C# full name
 * equals a given dotted name, which MmPointers uses to locate the NUnit packages.
 */
package com.garvato.modules.nunit.createtest;

import com.garvato.modelio.csdesigner.utils.CsDesignerUtils;

import java.util.ArrayList;
import java.util.List;

import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.mda.Project;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.GeneralClass;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.metamodel.uml.statik.Parameter;
import org.modelio.vcore.smkernel.mapi.MObject;

public class CsUtils {

    public static String getCsName(ModelElement el) {
        return CsDesignerUtils.getCsName(el);
    }

    public static String getCsFullName(NameSpace anElement) {
        return CsDesignerUtils.getFullName(anElement);
    }

    /**
     * Parameters are joined with ", " and each is written as name, ": ", type and [min..max]; with
     * no parameters the result is just "Add()", plus the return part only when a return parameter
     * exists.
     */
    public static String getSignature(Operation op, boolean withNamespacing) {
        StringBuilder ret = new StringBuilder();
        if (withNamespacing) {
            // The owner's C# full name and "::" are prefixed only when namespacing is requested.
            ret.append(getCsFullName(op.getOwner()));
            ret.append("::"); //$NON-NLS-1$
        }
        ret.append(op.getName());

        boolean first = true;
        ret.append("("); //$NON-NLS-1$
        for (Parameter p : op.getIO()) {
            if (first) {
                first = false;
            } else {
                ret.append(", "); //$NON-NLS-1$
            }
            ret.append(p.getName());
            ret.append(": "); //$NON-NLS-1$
            appendCsSignature(p, ret);
        }
        ret.append(")"); //$NON-NLS-1$
        if (op.getReturn() != null) {
            ret.append(": "); //$NON-NLS-1$
            appendCsSignature(op.getReturn(), ret);
        }
        return ret.toString();
    }

    private static void appendCsSignature(Parameter p, StringBuilder ret) {
        // Appends the type followed by the multiplicity bounds, e.g. a parameter typed T with
        // bounds 0 and * becomes "T[0..*]".
        ret.append(getCsTypeName(p)).append("[") //$NON-NLS-1$
                .append(p.getMultiplicityMin()).append("..").append(p.getMultiplicityMax()).append("]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Uses the C# name of the model type; without a type it falls back to the CsTypeExpr tag, and
     * an absent or empty tag gives "void".
     */
    private static String getCsTypeName(Parameter p) {
        GeneralClass type = p.getType();
        if (type != null) {
            return getCsName(type);
        }

        // If the parameter has no designer type but has an expression, use the expression as the parameter type
        String s = p.getTagValue("CsDesigner", "CsTypeExpr"); //$NON-NLS-1$ //$NON-NLS-2$
        if ((s != null) && !s.isEmpty()) {
            return s;
        }
        return "void"; //$NON-NLS-1$
    }

    // ////////////////////////////////////////////////////////////////////////
    // Helper method to search for a package matching a cs full name
    // ////////////////////////////////////////////////////////////////////////
    private static void getModelPackageFromCsName(IModelingSession session, String csFullPackageName, ModelTree root,
            List<Package> result) {
        // Walks the owned elements of packages and model components, descending only into those
        // whose C# full name is a textual prefix of the target. For "NUnit.Framework", a package
        // "NUnit" is entered, and its child "NUnit.Framework" is collected.
        for (ModelTree mt : root.getOwnedElement()) {
            if (mt instanceof Package || CsDesignerUtils.isAModelComponent(mt)) {
                String fullCsName = CsDesignerUtils.getFullName(mt);

                if (csFullPackageName.startsWith(fullCsName)) {
                    // Recursion runs before the exact-match check, so matches nested deeper are
                    // added before an enclosing match; components are walked but never collected.
                    getModelPackageFromCsName(session, csFullPackageName, mt, result);
                }

                if ((mt instanceof Package) && fullCsName.equals(csFullPackageName)) {
                    result.add((Package) mt);
                }
            }
        }
    }

    /**
     * Searches model roots before library roots, so matches in the model come first in the list;
     * an empty list means no package has that full name.
     */
    public static List<Package> getModelPackageFromCsName(IModelingSession session, String csFullPackageName) {
        List<Package> result = new ArrayList<>();
        for (MObject root : session.getModel().getModelRoots()) {
            if (root instanceof Project) {
                getModelPackageFromCsName(session, csFullPackageName, (Project) root, result);
            } else if (root instanceof ModelTree) {
                getModelPackageFromCsName(session, csFullPackageName, (ModelTree) root, result);
            }
        }
        for (MObject root : session.getModel().getLibraryRoots()) {
            if (root instanceof Project) {
                getModelPackageFromCsName(session, csFullPackageName, (Project) root, result);
            } else if (root instanceof ModelTree) {
                getModelPackageFromCsName(session, csFullPackageName, (ModelTree) root, result);
            }
        }
        return result;
    }

    /**
     * A project is searched through each of its top-level model packages.
     */
    private static void getModelPackageFromCsName(IModelingSession session, String csFullPackageName, Project project, List<Package> result) {
        for (Package root : project.getModel()) {
            getModelPackageFromCsName(session, csFullPackageName, root, result);
        }
    }
}
