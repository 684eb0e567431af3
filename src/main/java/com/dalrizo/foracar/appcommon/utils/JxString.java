/*
 * Null-tolerant string checks, where a null argument yields false (or equality only with another
 * null) instead of throwing.
 */
package com.dalrizo.foracar.appcommon.utils;

/**
 * null-safe 字符串判断
 */
public class JxString {

    /** null、空或只有空白 */
    public static boolean isBlank(String str) {
        // trim strips every character up to U+0020, so a string of tabs and newlines also counts
        // as blank.
        return str == null || str.trim().length() == 0;
    }

    /** null、空、空白或 "null" */
    public static boolean isNullString(String str) {
        // Trims before comparing, so " NULL " counts as well.
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** str 是否包含 sub */
    public static boolean contains(String str, String sub) {
        return str != null && sub != null && str.contains(sub);
    }
}
