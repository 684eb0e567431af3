/*
 * Path-string front ends for an existence check and FileHelper's recursive delete; a null path
 * answers false or does nothing.
 */
package com.dalrizo.foracar.appcommon.utils;

import java.io.File;

/**
 * 按路径判断和删除文件
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleleFile(String path) {
        if (path != null) {
            FileHelper.deleteFile(new File(path));
        }
    }
}
