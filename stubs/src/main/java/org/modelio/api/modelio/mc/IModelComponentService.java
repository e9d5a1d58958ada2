package org.modelio.api.modelio.mc;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.standin.ModelText;

/**
 * Stand-in of the host's model component service. A .ramc file is read as model text whose first
 * line gives the component's name followed by its version; its top elements become read-only
 * library roots until the component is removed.
 */
public class IModelComponentService {
    private final IModelingSession session;

    private final List<IModelComponentDescriptor> components = new ArrayList<>();

    public IModelComponentService(IModelingSession session) {
        this.session = session;
    }

    public List<IModelComponentDescriptor> getModelComponents() {
        return this.components;
    }

    public void deployModelComponent(File file, IProgressMonitor monitor) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String header = lines.get(0).trim();
        int cut = header.lastIndexOf(' ');
        List<ModelElement> roots = new ModelText(this.session).read(lines.subList(1, lines.size()),
                this.session.getModel().getLibraryRoots());
        for (ModelElement root : roots) {
            root.setReadOnly(true);
        }
        this.components.add(new IModelComponentDescriptor(header.substring(0, cut), header.substring(cut + 1), roots));
    }

    public void removeModelComponent(IModelComponentDescriptor component) {
        for (ModelElement root : component.roots) {
            root.remove();
        }
        this.components.remove(component);
    }
}
