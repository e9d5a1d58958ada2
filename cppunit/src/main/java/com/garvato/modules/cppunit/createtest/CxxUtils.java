/*
 * Builds C++ names and readable operation signatures for model elements, handing single-element
 * naming to CxxDesigner's own utility. getCxxFullName walks up the owners to form a qualified
 * name, and getSignature uses it as the prefix for the operation name.
 */
package com.garvato.modules.cppunit.createtest;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.statik.GeneralClass;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Parameter;

public class CxxUtils {

	/**
	 * The instance is fetched when this class loads, so loading it needs the CxxDesigner engine
	 * classes.
	 */
	private static final com.modelio.module.cxxdesigner.engine.internal.CxxUtils CXX_UTILS = com.modelio.module.cxxdesigner.engine.internal.CxxUtils
			.getInstance();

	public static String getCxxName(ModelElement el) {
		return CXX_UTILS.makeCxxName(el);
	}

	/**
	 * Each pass prepends the current name when addName is set, then moves to the owner. For class
	 * Foo in CxxPackage ns inside a plain package Model, the walk gives "Foo", then "ns::Foo", and
	 * stops at Model. A NoNamespace package adds nothing, but the walk goes on past it.
	 * Non-package owners, such as an enclosing class, are always added.
	 */
	public static String getCxxFullName(NameSpace anElement) {
		StringBuilder ret = new StringBuilder();
		boolean addName = true;
		NameSpace el = anElement;
		do {
			if (addName) {
				if (ret.length() > 0) {
					ret.insert(0, "::");
				}
				ret.insert(0, getCxxName(el));
			}
			// Every owner reached is cast to NameSpace; the loop ends only when a non-C++ package
			// sets el to null.
			el = (NameSpace) el.getOwner();
			if (el instanceof org.modelio.metamodel.uml.statik.Package) {
				// Stop at non-cxx packages, skip no-namespace packages
				if (!el.isStereotyped("CxxDesigner", "CxxPackage")) {
					el = null;
				} else if (el.isTagged("CxxDesigner", "Cxx.Package.NoNamespace")) {
					addName = false;
				} else {
					addName = true;
				}
			} else {
				// Namespace case
				addName = true;
			}
		} while (el != null);
		return ret.toString();
	}

	// DO NOT CALL THIS unless CxxDesigner is loaded
	public static String getSignature(Operation op, boolean withNamespacing) {
		// Builds "owner::name(param: Type[min..max], ...): Ret[min..max]", for example
		// "ns::Foo::bar(x: int[1..1]): bool[1..1]". The return part is omitted when there is no
		// return parameter.
		StringBuilder ret = new StringBuilder();
		if (withNamespacing) {
			ret.append(getCxxFullName(op.getOwner()));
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
			appendCxxSignature(p, ret);
		}
		ret.append(")");
		if (op.getReturn() != null) {
			ret.append(": ");
			appendCxxSignature(op.getReturn(), ret);

		}
		return ret.toString();
	}

	private static void appendCxxSignature(Parameter p, StringBuilder ret) {
		ret.append(getCxxTypeName(p)).append("[").append(p.getMultiplicityMin()).append("..")
				.append(p.getMultiplicityMax()).append("]");

	}

	private static String getCxxTypeName(Parameter p) {
		GeneralClass type = p.getType();
		// An untyped parameter uses its Cxx.TypeExpr tag, or "void" when the tag is missing or
		// empty.
		if (type != null) {
			return getCxxName(type);
		} else {
			String s = p.getTagValue("CxxDesigner", "Cxx.TypeExpr");
			return (s != null && !s.isEmpty()) ? s : "void";
		}
	}

}
