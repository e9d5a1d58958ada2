package org.modelio.metamodel.mda;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Stand-in of the host's project: a model root holding root packages. The stand-in's model text
 * makes none; its roots are the top elements of the files.
 */
public class Project extends ModelElement {
    private final EList<Package> model = new BasicEList<>();

    public EList<Package> getModel() {
        return this.model;
    }
}
