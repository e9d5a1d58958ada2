package org.modelio.api.modelio.mc;

import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * Stand-in of the host's deployed model component: its name, version and read-only roots.
 */
public class IModelComponentDescriptor {
    private final String name;

    private final String version;

    final List<ModelElement> roots;

    IModelComponentDescriptor(String name, String version, List<ModelElement> roots) {
        this.name = name;
        this.version = version;
        this.roots = roots;
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }
}
