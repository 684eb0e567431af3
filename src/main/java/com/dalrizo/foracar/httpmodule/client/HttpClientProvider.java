/*
 * Keeps one static HttpEngine, set through setProvider and shared by all callers.
 */
package com.dalrizo.foracar.httpmodule.client;

/**
 * desc:  持有第三方网络请求框架的实现
 */
public class HttpClientProvider implements HttpEngine {

    private static HttpEngine provider;

    public static void setProvider(HttpEngine provide) {
        provider = provide;
    }
}
