package org.modelio.api.module.context;

import java.util.HashMap;
import java.util.Map;

import org.modelio.api.modelio.mc.IModelComponentService;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.Metamodel;
import org.modelio.vcore.smkernel.mapi.MMetamodel;

/**
 * Stand-in of the host services a module reaches through its context.
 */
public class IModelioServices {
    private final IModelingSession session;

    private final IModelComponentService modelComponentService;

    private final Map<java.lang.Class<?>, Object> services = new HashMap<>();

    public IModelioServices(IModelingSession session) {
        this.session = session;
        this.modelComponentService = new IModelComponentService(session);
    }

    public IModelingSession getModelingSession() {
        return this.session;
    }

    public IModelComponentService getModelComponentService() {
        return this.modelComponentService;
    }

    /**
     * Gives back this same object, unlike Modelio, where this call gives a separate
     * IMetamodelService.
     */
    public IModelioServices getMetamodelService() {
        return this;
    }

    public MMetamodel getMetamodel() {
        return Metamodel.getMetamodel();
    }

    public <T> void addService(java.lang.Class<T> type, T service) {
        this.services.put(type, service);
    }

    public <T> T getService(java.lang.Class<T> type) {
        return type.cast(this.services.get(type));
    }
}
