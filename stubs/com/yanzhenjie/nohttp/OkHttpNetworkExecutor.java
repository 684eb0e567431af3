// Stand-in for the NoHttp library (not served): network layer handing the HTTP work to OkHttp 3.
// Sends global + request headers, cookies of NoHttp's CookieManager, a form or multipart body; stores Set-Cookie.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.tools.MultiValueMap;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpNetworkExecutor implements NetworkExecutor {
    private OkHttpClient client;

    /**
     * Timeouts here come only from the global config, read at the first call and then kept in the
     * cached client, whereas NoHttp applies each request's own connect and read timeouts.
     */
    private synchronized OkHttpClient client(InitializationConfig config) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    @Override
    public byte[] execute(Request<?> request, Headers responseHeaders) throws IOException {
        InitializationConfig config = NoHttp.getInitializeConfig();
        String url = request.url();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        Headers global = config.getHeaders();
        for (String key : global.keySet())
            builder.header(key, global.getFirstValue(key));
        Headers own = request.getHeaders();
        for (String key : own.keySet())
            builder.header(key, own.getFirstValue(key));

        URI uri = URI.create(url);
        Map<String, List<String>> cookies = config.getCookieManager().get(uri, new HashMap<String, List<String>>());
        List<String> cookie = cookies.get("Cookie");
        if (cookie != null && !cookie.isEmpty())
            builder.header("Cookie", TextUtils.join("; ", cookie));

        RequestMethod method = request.getRequestMethod();
        builder.method(method.name(), method.allowRequestBody() ? body(request.getParamKeyValues()) : null);

        Response response = client(config).newCall(builder.build()).execute();
        try {
            Map<String, List<String>> headers = response.headers().toMultimap();
            config.getCookieManager().put(uri, headers);
            for (Map.Entry<String, List<String>> entry : headers.entrySet())
                for (String value : entry.getValue())
                    responseHeaders.add(entry.getKey(), value);
            responseHeaders.setResponseCode(response.code());
            return response.body() == null ? new byte[0] : response.body().bytes();
        } finally {
            response.close();
        }
    }

    private static RequestBody body(MultiValueMap<String, Object> params) {
        boolean multipart = false;
        for (String key : params.keySet())
            for (Object value : params.getValues(key))
                if (value instanceof FileBinary) multipart = true;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String key : params.keySet())
                for (Object value : params.getValues(key)) {
                    if (value instanceof FileBinary)
                        builder.addFormDataPart(key, ((FileBinary) value).getFileName(), (FileBinary) value);
                    else if (value != null)
                        builder.addFormDataPart(key, value.toString());
                }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet())
            for (Object value : params.getValues(key))
                if (value != null) builder.add(key, value.toString());
        return builder.build();
    }
}
