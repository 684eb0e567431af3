/*
 * Stores JSON objects as files in an ACache folder under the app cache directory, one file per
 * key, named by the key's hashCode. Each file holds the expiry time in milliseconds, a newline,
 * then the JSON text; an expiry of 0 means it never expires. Reads check the expiry and delete
 * expired or unreadable files, returning null for them.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * 简单的文件缓存：每个 key 一个文件 (cacheDir/ACache)，第一行为过期时间 (毫秒，0 为不过期)，其后为内容
 */
public class ACache {

    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // Created once, from the first caller's context; later calls return that same
            // instance.
            instance = new ACache(FileHelper.createDir(new File(context.getCacheDir(), "ACache").getAbsolutePath()));
        }
        return instance;
    }

    private File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, JSONObject value) {
        write(key, value, 0);
    }

    /** saveTime 秒后过期 */
    public void put(String key, JSONObject value, int saveTime) {
        // Multiplying by a long keeps large second counts from overflowing int. saveTime 60 at
        // time t stores t + 60000.
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    private synchronized void write(String key, JSONObject value, long expire) {
        try {
            FileHelper.writeFile(file(key), expire + "\n" + value.toString());
        } catch (IOException e) {
            LogUtil.e("ACache put " + key + ": " + e.getMessage());
        }
    }

    /** 没有或已过期时返回 null */
    public synchronized JSONObject getAsJSONObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String content = FileHelper.readFile(file);
            int split = content.indexOf('\n');
            // A file without a newline makes indexOf return -1, so substring throws, and the catch
            // below treats the file as unreadable.
            long expire = Long.parseLong(content.substring(0, split));
            if (expire != 0 && System.currentTimeMillis() > expire) {
                file.delete();
                return null;
            }
            return new JSONObject(content.substring(split + 1));
        } catch (IOException | JSONException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
