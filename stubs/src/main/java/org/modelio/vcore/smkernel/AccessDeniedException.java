package org.modelio.vcore.smkernel;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Stand-in of the host's exception for a change to a read-only element.
 */
public class AccessDeniedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final transient MObject related;

    public AccessDeniedException(MObject related) {
        super("'" + related.getName() + "' is read only.");
        this.related = related;
    }

    public MObject getRelated() {
        return this.related;
    }
}
