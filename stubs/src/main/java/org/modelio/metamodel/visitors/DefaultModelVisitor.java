package org.modelio.metamodel.visitors;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.Artifact;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Component;
import org.modelio.metamodel.uml.statik.GeneralClass;
import org.modelio.metamodel.uml.statik.Interface;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Stand-in of the host's model visitor: each visit falls back to the visit of the parent metaclass,
 * down to visitElement, which does nothing.
 */
public class DefaultModelVisitor {
    public Object visitElement(ModelElement obj) {
        return null;
    }

    public Object visitModelTree(ModelTree obj) {
        return visitElement(obj);
    }

    public Object visitNameSpace(NameSpace obj) {
        return visitModelTree(obj);
    }

    public Object visitGeneralClass(GeneralClass obj) {
        return visitNameSpace(obj);
    }

    public Object visitClassifier(Classifier obj) {
        return visitGeneralClass(obj);
    }

    public Object visitClass(Class obj) {
        return visitClassifier(obj);
    }

    public Object visitComponent(Component obj) {
        return visitClass(obj);
    }

    public Object visitInterface(Interface obj) {
        return visitClassifier(obj);
    }

    public Object visitArtifact(Artifact obj) {
        return visitClassifier(obj);
    }

    public Object visitPackage(Package obj) {
        return visitNameSpace(obj);
    }

    /**
     * Goes straight to visitElement in this stub, whereas the host's visitor first passes through
     * the visits of the feature metaclasses Operation inherits, such as visitBehavioralFeature.
     */
    public Object visitOperation(Operation obj) {
        return visitElement(obj);
    }

}
