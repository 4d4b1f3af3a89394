package com.DalriNor.revisionenergy.managers;

/**
 * Checks on what the user typed.
 */
public class ValidationManager {

    /**
     * True for null, "" and blanks only.
     */
    public static boolean isEmptyString(String string) {
        return string == null || string.trim().isEmpty();
    }
}
