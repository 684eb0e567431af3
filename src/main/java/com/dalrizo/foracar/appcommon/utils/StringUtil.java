/*
 * Null-tolerant string checks and edits, a password-format test, phone-number masking, and dp/px
 * conversion using the screen density.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.Context;

/**
 * 字符串工具类 (null-safe)
 */
public class StringUtil {

    /** null 或 "" */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** str 是否包含 sub */
    public static boolean isContainsStr(String sub, String str) {
        // The argument order is (sub, str), the reverse of JxString.contains.
        return str != null && sub != null && str.contains(sub);
    }

    public static boolean startsWithIgnoreCase(String str, String prefix) {
        // regionMatches returns false when the prefix is longer than str; an empty prefix matches
        // any non-null str.
        return str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** 越界的下标按字符串边界截取 */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        start = Math.max(0, start);
        end = Math.min(str.length(), end);
        // Out-of-range bounds are clamped first: ("abcdef", -2, 10) gives "abcdef", and (4, 2)
        // gives "" instead of throwing.
        return start >= end ? "" : str.substring(start, end);
    }

    /** 密码须为8-16位字母和数字的组合 */
    public static boolean verifyPsw(String psw) {
        // The two lookaheads reject all-digit and all-letter strings: "12345678" fails and
        // "abcd1234" passes. Symbols and non-ASCII letters always fail.
        return psw != null && psw.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$");
    }

    /** 账号(手机号)中间4位显示为* */
    public static String formatAccountNum(String account) {
        if (account == null || account.length() < 8) {
            return account;
        }
        // Keeps the first 3 and last 4 characters, so "13812345678" becomes "138****5678". Shorter
        // strings are returned unchanged.
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 28px at density 2.75 is about 10.18, which gives 10.
        return (int) (pxValue / scale + 0.5f);
    }
}
