package org.modelio.api.modelio.model;

/**
 * Stand-in of the host's transaction. The stand-in's model applies changes at once; a transaction
 * closed without commit is only reported, nothing is undone.
 */
public class ITransaction implements AutoCloseable {
    private final String name;

    private boolean committed;

    ITransaction(String name) {
        this.name = name;
    }

    public void commit() {
        this.committed = true;
    }

    @Override
    public void close() {
        if (!this.committed) {
            System.out.println("Transaction '" + this.name + "' closed without commit.");
        }
    }
}
