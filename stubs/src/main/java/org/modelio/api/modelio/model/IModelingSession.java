/*
 * Transactions from this session undo nothing when closed without commit, whereas Modelio's roll
 * back.
 */
package org.modelio.api.modelio.model;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Stand-in of the host's modeling session: the in-memory model and its extensions.
 */
public class IModelingSession {
    private final IUmlModel model = new IUmlModel(this);

    private final IMetamodelExtensions extensions = new IMetamodelExtensions();

    public IUmlModel getModel() {
        return this.model;
    }

    public IMetamodelExtensions getMetamodelExtensions() {
        return this.extensions;
    }

    public ITransaction createTransaction(String name) {
        return new ITransaction(name);
    }

    public MObject findElementById(java.lang.Class<? extends MObject> metaclass, String id) {
        ModelElement el = this.model.findById(id);
        return metaclass.isInstance(el) ? el : null;
    }
}
