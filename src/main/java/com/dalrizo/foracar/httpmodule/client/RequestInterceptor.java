/*
 * OkHttp interceptor that appends ApiRequest's common parameters as query parameters to each
 * request URL, then sends the rebuilt request down the chain.
 */
package com.dalrizo.foracar.httpmodule.client;

import com.dalrizo.foracar.httpmodule.request.ApiRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 添加公共请求参数（查询参数）
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl.Builder url = chain.request().url().newBuilder();
        for (Map.Entry<String, String> param : ApiRequest.commonParams().entrySet()) {
            // A parameter whose AppInfo value is null is left out. addQueryParameter appends, so a
            // key already in the URL ends up there twice.
            if (param.getValue() != null) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }
}
