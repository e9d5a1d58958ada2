package org.modelio.api.modelio;

/**
 * Stand-in of the host program's access point: the one running host, made by the stand-in's Host.
 */
public abstract class Modelio {
    private static Modelio instance;

    private final INavigationService navigationService = new INavigationService();

    private final IModuleService moduleService = new IModuleService();

    protected Modelio() {
        instance = this;
    }

    public static Modelio getInstance() {
        return instance;
    }

    public INavigationService getNavigationService() {
        return this.navigationService;
    }

    public IModuleService getModuleService() {
        return this.moduleService;
    }
}
