package org.modelio.api.modelio;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Stand-in of the host's navigation service: prints the element it is asked to show.
 */
public class INavigationService {
    public void fireNavigate(MObject target) {
        System.out.println("Navigate to " + target.getMClass().getName() + " '" + target.getName() + "'");
    }
}
