/*
 * Parses dotted version text into three integer parts and compares them in order.
 */
package org.modelio.vbasic.version;

/**
 * Stand-in of the host's version: major.minor.build, compared part by part.
 */
public class Version {
    private final int[] parts = new int[3];

    private final String text;

    public Version(String text) {
        this.text = text;
        String[] s = text.split("\\.");
        for (int i = 0; i < s.length && i < 3; i++) {
            this.parts[i] = Integer.parseInt(s[i].trim());
        }
    }

    public int getMajorVersion() {
        return this.parts[0];
    }

    public int getMinorVersion() {
        return this.parts[1];
    }

    public boolean isNewerThan(Version other) {
        for (int i = 0; i < 3; i++) {
            if (this.parts[i] != other.parts[i]) {
                return this.parts[i] > other.parts[i];
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
