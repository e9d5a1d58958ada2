package org.modelio.api.module.command;

import java.util.List;

import org.modelio.api.module.IModule;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Stand-in of the host's module command type: the host runs it on the selected elements when it is
 * active for them.
 */
public interface IModuleCommandHandler {
    boolean isActiveFor(List<MObject> selectedElements, IModule module);

    void actionPerformed(List<MObject> selectedElements, IModule module);
}
