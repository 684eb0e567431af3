package com.dalrizo.foracar.appcommon.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Glide 图片加载用的 OkHttpClient。
 * Note: despite the name, certificate and host-name checks are left at OkHttp's defaults
 * (they are not switched off).
 */
public class UnsafeOkHttpClient {

    private static OkHttpClient client;

    /**
     * Synchronized so racing first calls build one shared client; every later call returns that
     * same instance.
     */
    public static synchronized OkHttpClient getUnsafeOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
