// Stand-in for the NoHttp library (not served): a request (url, method, params, headers, cancel sign)
// that turns the response body into a result of type T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.tools.MultiValueMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final MultiValueMap<String, Object> params = new MultiValueMap<>();
    private final Headers headers = new Headers();
    private Object cancelSign;
    private Object tag;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** The url; for GET with the params appended as the query. */
    public String url() {
        if (method != RequestMethod.GET || params.keySet().isEmpty()) return url;
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            for (String key : params.keySet())
                for (Object value : params.getValues(key))
                    if (value != null && !(value instanceof FileBinary))
                        builder.append(URLEncoder.encode(key, "utf-8")).append('=')
                                .append(URLEncoder.encode(value.toString(), "utf-8")).append('&');
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.substring(0, builder.length() - 1);
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public Request<T> add(String key, String value) {
        params.add(key, value);
        return this;
    }

    public Request<T> add(String key, FileBinary file) {
        params.add(key, file);
        return this;
    }

    public Request<T> add(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet())
            params.add(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        return this;
    }

    public MultiValueMap<String, Object> getParamKeyValues() {
        return params;
    }

    public Request<T> addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public Request<T> setHeader(String key, String value) {
        headers.set(key, value);
        return this;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Request<T> setAccept(String accept) {
        return setHeader("Accept", accept);
    }

    public Request<T> setCancelSign(Object sign) {
        cancelSign = sign;
        return this;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public Request<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** Stops delivery of the result; an upload listener hears onCancel. */
    public void cancel() {
        if (canceled) return;
        canceled = true;
        for (String key : params.keySet())
            for (Object value : params.getValues(key))
                if (value instanceof FileBinary) ((FileBinary) value).cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Called on the worker thread just before the request is sent. */
    public void onPreExecute() {
    }

    /** Called on the worker thread with the response; the result goes to OnResponseListener.onSucceed. */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
