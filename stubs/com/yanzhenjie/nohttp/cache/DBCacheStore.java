// Stand-in for the NoHttp library (not served): the response cache store, kept in memory.
// Holds the headers and body of GET responses that carry ETag/Last-Modified, for conditional requests.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import com.yanzhenjie.nohttp.Headers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBCacheStore {
    public static class Entry {
        public final Headers headers;
        public final byte[] data;

        public Entry(Headers headers, byte[] data) {
            this.headers = headers;
            this.data = data;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();
    private volatile boolean enable = true;

    /**
     * Context ignored: unlike NoHttp's database store, nothing outlives the process.
     */
    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public Entry get(String key) {
        return enable ? entries.get(key) : null;
    }

    public void replace(String key, Entry entry) {
        if (enable) entries.put(key, entry);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public void clear() {
        entries.clear();
    }
}
