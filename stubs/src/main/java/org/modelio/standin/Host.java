package org.modelio.standin;

import com.garvato.modelio.platform.license.services.service.ILicenseService;
import com.modelio.module.javaarchitect.impl.JavaArchitectPeerModule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.modelio.api.modelio.Modelio;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.module.IModule;
import org.modelio.api.module.command.IModuleCommandHandler;
import org.modelio.api.module.context.IModelioServices;
import org.modelio.api.module.context.IModuleContext;
import org.modelio.api.module.context.configuration.IModuleUserConfiguration;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.vbasic.version.Version;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The stand-in's host API, used by the example and the tests in place of the host program: it is
 * what Modelio.getInstance() answers once created. It installs the other host modules by name,
 * loads the project's modules, loads model text files, finds elements by path, writes the model and
 * runs a module command as the host would.
 */
public class Host extends Modelio {
    private final IModelingSession session = new IModelingSession();

    private final IModelioServices services = new IModelioServices(this.session);

    public Host() {
        this.services.addService(ILicenseService.class, new ILicenseService());
    }

    public IModelingSession getModelingSession() {
        return this.session;
    }

    public IModelioServices getServices() {
        return this.services;
    }

    /**
     * Installs a module by name, which makes its stereotypes, note types and tag types exist.
     */
    public void installModule(String name) {
        this.session.getMetamodelExtensions().install(name);
        if (name.equals("JavaArchitect")) {
            getModuleService().addPeerModule(new JavaArchitectPeerModule(this.session));
        }
    }

    /**
     * Installs a project module and creates it from its class, as the host loads it.
     */
    public <M extends IModule> M loadModule(java.lang.Class<M> moduleClass, String name, String version, String description,
            Path folder, Map<String, String> parameters) throws ReflectiveOperationException {
        installModule(name);
        IModuleContext context = new IModuleContext(name, new Version(version), description,
                new IModuleUserConfiguration(folder, parameters), this.services);
        M module = moduleClass.getConstructor(IModuleContext.class).newInstance(context);
        if (module.getPeerModule() != null) {
            getModuleService().addPeerModule(module.getPeerModule());
        }
        return module;
    }

    /**
     * Reads a model text file; its top elements become model roots.
     */
    public List<ModelElement> loadModel(Path file) throws IOException {
        return new ModelText(this.session).read(Files.readAllLines(file), this.session.getModel().getModelRoots());
    }

    /**
     * @return the element at a path such as Shop::Cart, in the model or its libraries, or null.
     */
    public MObject find(String path) {
        return new ModelText(this.session).find(path);
    }

    /**
     * @return the whole model (not the libraries) as model text.
     */
    public String writeModel() {
        return ModelText.write(this.session.getModel().getModelRoots());
    }

    /**
     * Runs a command on the selected elements if it is active for them.
     * @return whether the command ran.
     */
    public boolean runCommand(IModuleCommandHandler command, IModule module, List<MObject> selection) {
        if (!command.isActiveFor(selection, module)) {
            return false;
        }
        command.actionPerformed(selection, module);
        return true;
    }
}
