package com.garvato.modules.testunit.common.utils;

/**
 * String helpers for test names.
 */
public class StringUtils {
    /**
     * Joins the words of a name, each starting with a capital: "add", "Add" and "add_item" give
     * "Add", "Add" and "AddItem".
     */
    public static String toCamelCase(String name) {
        StringBuilder sb = new StringBuilder();
        for (String word : name.split("[^\\p{Alnum}]+")) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }
}
