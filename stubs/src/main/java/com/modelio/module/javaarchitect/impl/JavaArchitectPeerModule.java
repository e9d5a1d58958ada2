/*
 * Reports a fixed name, version and description and an empty configuration, where the installed
 * JavaArchitect module reports its own; full names are built from JavaName tags, else element
 * names.
 */
package com.modelio.module.javaarchitect.impl;

import com.modelio.module.javaarchitect.api.IJavaArchitectPeerModule;
import com.modelio.module.javaarchitect.api.javaextensions.standard.class_.JavaClass;
import com.modelio.module.javaarchitect.api.javaextensions.standard.component.JavaComponent;
import com.modelio.module.javaarchitect.api.javaextensions.standard.feature.JavaStandardFeature;
import com.modelio.module.javaarchitect.api.javaextensions.standard.interface_.JavaInterface;
import com.modelio.module.javaarchitect.api.javaextensions.standard.package_.JavaPackage;
import com.modelio.module.javaarchitect.api.javaextensions.standard.parameter.JavaStandardParameter;

import java.util.Map;

import org.modelio.api.modelio.model.IMetamodelExtensions;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.module.context.configuration.IModuleAPIConfiguration;
import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.Interface;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.metamodel.uml.statik.Parameter;
import org.modelio.vbasic.version.Version;

/**
 * Stand-in of the Java code generator module's peer, made when the host installs the JavaArchitect
 * module: it sets the extensions of the module's MdaTypes from the session.
 */
public class JavaArchitectPeerModule implements IJavaArchitectPeerModule {
    private static final String MODULE = "JavaArchitect";

    private final IModuleAPIConfiguration configuration = new IModuleAPIConfiguration(Map.of());

    public JavaArchitectPeerModule(IModelingSession session) {
        IMetamodelExtensions ext = session.getMetamodelExtensions();
        JavaClass.MdaTypes.STEREOTYPE_ELT = ext.getStereotype(MODULE, "JavaClass",
                Metamodel.getMClass(org.modelio.metamodel.uml.statik.Class.class));
        JavaClass.MdaTypes.JAVAIMPORT_TAGTYPE_ELT = ext.getTagType(MODULE, "JavaImport",
                Metamodel.getMClass(org.modelio.metamodel.uml.statik.Class.class));
        JavaInterface.MdaTypes.STEREOTYPE_ELT = ext.getStereotype(MODULE, "JavaInterface", Metamodel.getMClass(Interface.class));
        JavaPackage.MdaTypes.STEREOTYPE_ELT = ext.getStereotype(MODULE, "JavaPackage", Metamodel.getMClass(Package.class));
        JavaComponent.MdaTypes.STEREOTYPE_ELT = ext.getStereotype(MODULE, "JavaComponent", Metamodel.getMClass(Component.class));
        JavaStandardFeature.MdaTypes.JAVAANNOTATION_NOTETYPE_ELT = ext.getNoteType(MODULE, "JavaAnnotation",
                Metamodel.getMClass(Operation.class));
        JavaStandardParameter.MdaTypes.JAVATYPEEXPR_TAGTYPE_ELT = ext.getTagType(MODULE, "JavaTypeExpr",
                Metamodel.getMClass(Parameter.class));
    }

    /**
     * Owning Java packages and classes add their Java name; a component adds nothing; the first
     * other package ends the name.
     */
    @Override
    public String getFullName(NameSpace element) {
        StringBuilder ret = new StringBuilder(javaName(element));
        ModelTree owner = element.getOwner();
        while (owner != null && !(owner instanceof Package && !owner.isStereotyped(MODULE, "JavaPackage"))) {
            if (!(owner instanceof Component)) {
                ret.insert(0, javaName(owner) + ".");
            }
            owner = owner.getOwner();
        }
        return ret.toString();
    }

    /**
     * @return the JavaName tag value, else the element's name.
     */
    public static String javaName(ModelElement el) {
        String javaName = el.getTagValue(MODULE, "JavaName");
        return javaName != null ? javaName : el.getName();
    }

    @Override
    public String getName() {
        return MODULE;
    }

    @Override
    public Version getVersion() {
        return new Version("1.0.00");
    }

    @Override
    public String getDescription() {
        return "Java code generator (stand-in)";
    }

    @Override
    public IModuleAPIConfiguration getConfiguration() {
        return this.configuration;
    }
}
