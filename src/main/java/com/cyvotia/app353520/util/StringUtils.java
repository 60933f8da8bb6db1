/*
 * Tests strings for null, blank text or the literal word null.
 */
package com.cyvotia.app353520.util;

public final class StringUtils {

    public static final boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static final boolean isNullOrEmpty(String s) {
        // Also true for "null" in any case with surrounding spaces, such as " NULL ".
        return !isEmpty(s) ? s.trim().equalsIgnoreCase("null") : true;
    }
}
