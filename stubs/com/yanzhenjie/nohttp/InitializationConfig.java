// Stand-in for the NoHttp library (not served): global settings (headers, timeouts, cache store, cookies,
// network executor), built once and handed to NoHttp.initialize.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;

import java.net.CookieManager;
import java.net.CookieStore;

public class InitializationConfig {
    private final Context context;
    private final int connectTimeout;
    private final int readTimeout;
    private final Headers headers;
    private final DBCacheStore cacheStore;
    private final NetworkExecutor networkExecutor;
    /**
     * Cookies here live only in the in-memory store of a plain JDK CookieManager, which by default
     * accepts cookies only from the original server, and no cookie store can be set, whereas
     * NoHttp by default keeps cookies in a database-backed store.
     */
    private final CookieManager cookieManager = new CookieManager();

    private InitializationConfig(Builder builder) {
        context = builder.context;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        headers = builder.headers;
        cacheStore = builder.cacheStore != null ? builder.cacheStore : new DBCacheStore(context);
        // With no executor given, this stub falls back to OkHttpNetworkExecutor, whereas NoHttp's
        // default network layer is its own URLConnection-based executor.
        networkExecutor = builder.networkExecutor != null ? builder.networkExecutor : new OkHttpNetworkExecutor();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    /** milliseconds */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** milliseconds */
    public int getReadTimeout() {
        return readTimeout;
    }

    /** headers added to every request */
    public Headers getHeaders() {
        return headers;
    }

    public DBCacheStore getCacheStore() {
        return cacheStore;
    }

    public NetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public CookieStore getCookieStore() {
        return cookieManager.getCookieStore();
    }

    /**
     * This builder lacks options that NoHttp's builder offers, such as global params, a cookie
     * store, an SSL socket factory, a hostname verifier and a retry count.
     */
    public static class Builder {
        private final Context context;
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private final Headers headers = new Headers();
        private DBCacheStore cacheStore;
        private NetworkExecutor networkExecutor;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addHeader(String key, String value) {
            headers.add(key, value);
            return this;
        }

        public Builder connectionTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder cacheStore(DBCacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
