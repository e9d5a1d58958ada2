/*
 * Builds readable messages from I/O exceptions.
 */
package org.modelio.vbasic.files;

import java.io.IOException;
import java.nio.file.NoSuchFileException;

/**
 * Stand-in of the host's file helpers.
 */
public class FileUtils {
    public static String getLocalizedMessage(IOException e) {
        if (e instanceof NoSuchFileException) {
            return "'" + e.getMessage() + "' file not found.";
        }
        return e.getLocalizedMessage();
    }
}
