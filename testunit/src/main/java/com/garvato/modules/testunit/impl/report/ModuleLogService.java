package com.garvato.modules.testunit.impl.report;

import org.modelio.api.module.IModule;
import org.modelio.api.module.context.log.ILogService;

/**
 * Binds one module to a log service, so every message and exception is logged under that module
 * without callers passing it each time.
 */
public class ModuleLogService {

    /**
     * Underlying log service.
     */
    private ILogService logService;

    /**
     * Module.
     */
    private IModule module;

    /**
     * Constructor.
     * @param logService Underlying log service
     * @param module Module
     */
    public ModuleLogService(final ILogService logService, final IModule module) {
        // Neither argument is checked here; a null service fails with a NullPointerException only
        // at the first logging call.
        this.logService = logService;
        this.module = module;
    }

    /**
     * Add an INFO message to the Modelio log.
     * @param msg message
     */
    public void info(final String msg) {
        // Each method forwards its argument unchanged at the matching level.
        this.logService.info(this.module, msg);
    }

    /**
     * Add a WARNING message to the Modelio log.
     * @param msg message
     */
    public void warning(final String msg) {
        this.logService.warning(this.module, msg);
    }

    /**
     * Add a ERROR message to the Modelio log.
     * @param msg message
     */
    public void error(final String msg) {
        this.logService.error(this.module, msg);
    }

    /**
     * Add an INFO exception to the Modelio log.
     * @param t exception
     */
    public void info(final Throwable t) {
        this.logService.info(this.module, t);
    }

    /**
     * Add a WARNING exception to the Modelio log.
     * @param t exception
     */
    public void warning(final Throwable t) {
        this.logService.warning(this.module, t);
    }

    /**
     * Add a ERROR exception to the Modelio log.
     * @param t exception
     */
    public void error(final Throwable t) {
        this.logService.error(this.module, t);
    }
}
