/*
 * Decrypts a Base64 string with a shared DES key back into text. Every failure surfaces to the
 * caller as an exception: a key shorter than 8 bytes, input that is not Base64, or a wrong key or
 * corrupt data that breaks the padding.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 解密 (DES/ECB/PKCS5Padding)：data 为 Base64 编码的密文，key 取其 UTF-8 字节的前 8 字节，结果按 UTF-8 解码
 */
public class DesUtilHelp {

    public static String decrypt(String key, String data) throws Exception {
        // DESKeySpec reads only the first 8 bytes and throws InvalidKeyException when the UTF-8
        // key is shorter.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
