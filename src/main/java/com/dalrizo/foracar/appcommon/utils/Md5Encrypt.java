/*
 * Hashes text with MD5 and renders the 16-byte digest as hex.
 */
package com.dalrizo.foracar.appcommon.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5Encrypt {

    /** 32 位小写十六进制 MD5，str 按 UTF-8 编码 */
    public static String md5(String str) {
        try {
            // String.valueOf means a null argument hashes the four-character text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF avoids negative values, and %02x keeps leading zeros, so 16
                // bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // The checked exceptions are rethrown unchecked; MD5 and UTF-8 are both required to
            // exist on every Java platform.
            throw new IllegalStateException(e);
        }
    }
}
