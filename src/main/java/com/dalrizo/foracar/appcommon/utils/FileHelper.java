/*
 * Static helpers for external-storage state, directory creation, recursive deletion and whole-file
 * text reads and writes. Reads accept a caller-chosen charset, defaulting to UTF-8, while writes
 * always use UTF-8.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileHelper {

    public static boolean isSdcardExisting() {
        // MEDIA_MOUNTED is the state in which the storage can be both read and written.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 目录不存在时创建 */
    public static File createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be listed, so that case skips
            // straight to deleting the directory itself.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static String readFile(File file) throws IOException {
        return readFile(file, "UTF-8");
    }

    public static String readFile(File file, String charset) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is gathered in memory, 4096 bytes at a time, before being decoded in
            // one step.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException here, after the file has
            // already been read.
            return new String(out.toByteArray(), charset);
        } finally {
            // The close sits in finally so the stream is released even when reading or decoding
            // throws.
            in.close();
        }
    }

    public static void writeFile(File file, String content) throws IOException {
        // getParentFile is null for a bare file name, and then no directory needs creating.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so the content replaces it rather than
        // appending.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
