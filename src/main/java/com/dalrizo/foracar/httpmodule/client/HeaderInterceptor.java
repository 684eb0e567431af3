/*
 * OkHttp interceptor that copies each global header configured for NoHttp onto every outgoing
 * request, then sends the rebuilt request down the chain.
 */
package com.dalrizo.foracar.httpmodule.client;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公共请求头（与 NoHttp 的全局 Header 相同）
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Headers headers = NoHttp.getInitializeConfig().getHeaders();
        for (String key : headers.keySet()) {
            // header() replaces any value already set under the same name, and only the first
            // value of each NoHttp header is copied.
            builder.header(key, headers.getFirstValue(key));
        }
        return chain.proceed(builder.build());
    }
}
