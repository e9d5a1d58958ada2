package org.modelio.api.module.context.log;

/**
 * Stand-in of the host's log service: prints each line to standard output.
 */
public class ILogService {
    public void info(String message) {
        System.out.println("INFO    " + message);
    }

    public void warning(String message) {
        System.out.println("WARNING " + message);
    }

    public void error(String message) {
        System.out.println("ERROR   " + message);
    }
}
