/*
 * Builds a gateway POST and sends it through RequestManager. newRequest assembles a
 * CachedJsonRequest from the common parameters, the optional version, the interface name at, the
 * caller's params and a cancel sign equal to what; execute and uploadFile queue it. The queue
 * reports back to this object, so onSuccess stores the gateway URL's cookies in the static cookies
 * field before forwarding to the listener, which only Builder sets. An isCacheData entry in params
 * decides whether the queue replays cached data first.
 */
package com.dalrizo.foracar.httpmodule.request;

import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关请求：POST 到网关地址，参数 at 为接口名，附带公共参数；结果经 RequestManager 的请求队列
 * 回调 onSuccess/onFailure（主线程）。成功后把该地址的 cookie 保存到 cookies，供网页容器同步。
 */
public class ApiRequest implements ResponseCallback<JSONObject> {
    /** 网关会话 cookie（网页容器、Weex 读取） */
    public static List<HttpCookie> cookies;

    private String url;
    private String at;
    private Map<String, Object> params;
    /**
     * Used both as the key passed to RequestManager and as the request's cancel sign.
     */
    private int what;
    private String version;
    private ResponseCallback<JSONObject> listener;

    /**
     * Without an interface name, params or listener, a success only refreshes the shared cookies.
     */
    public ApiRequest(String url, int what) {
        this(url, null, null, what);
    }

    public ApiRequest(String url, String at, Map<String, Object> params, int what) {
        this.url = url;
        this.at = at;
        this.params = params;
        this.what = what;
    }

    /** 公共请求参数 */
    public static Map<String, String> commonParams() {
        // LinkedHashMap keeps insertion order, so the parameters are added in this order. Values
        // are read from AppInfo on every call, so a changed token appears in the next request.
        // Values may be null.
        Map<String, String> common = new LinkedHashMap<>();
        common.put("device", "android");
        common.put("osVersion", AppInfo.osVersion);
        common.put("appVersion", AppInfo.versionName);
        common.put("apiVersion", AppInfo.apiVersion);
        common.put("appSourceId", AppInfo.channel);
        common.put("mobileType", AppInfo.phoneModel);
        common.put("deviceName", AppInfo.deviceName);
        common.put("deviceId", AppInfo.deviceId);
        common.put("token", AppInfo.token);
        common.put("pushId", AppInfo.pushId);
        return common;
    }

    private CachedJsonRequest newRequest() {
        CachedJsonRequest request = new CachedJsonRequest(url, RequestMethod.POST);
        // The caller's params are added last, after the common parameters, version and at.
        request.add(commonParams());
        if (version != null) request.add("version", version);
        if (at != null) request.add("at", at);
        if (params != null) request.add(params);
        // The cancel sign equals what, so callers cancel with the same number they passed as
        // cancelSign.
        request.setCancelSign(what);
        return request;
    }

    public void execute() {
        RequestManager.getInstance().addRequest(what, newRequest(), this, isCacheData());
    }

    /** 上传文件（multipart 字段 file），进度回调给 listener */
    public void uploadFile(OnUploadListener listener, File file) {
        CachedJsonRequest request = newRequest();
        // The upload listener is registered under what, so its progress callbacks carry the same
        // number as the request.
        FileBinary binary = new FileBinary(file);
        binary.setUploadListener(what, listener);
        request.add("file", binary);
        RequestManager.getInstance().addRequest(what, request, this, isCacheData());
    }

    /** 参数 isCacheData 为 true 时先回放缓存（与 CachedJsonRequest 读取同一参数） */
    private boolean isCacheData() {
        // String.valueOf turns a missing entry into "null", and parseBoolean is true only for
        // "true" in any case. So Boolean.TRUE or the string "TRUE" enables cache replay, while a
        // missing entry, any other value or null params disables it.
        return params != null && Boolean.parseBoolean(String.valueOf(params.get("isCacheData")));
    }

    @Override
    public void onSuccess(int what, Response<JSONObject> response) {
        try {
            // The cookies are re-read from NoHttp's cookie store after each success. A malformed
            // url makes new URI throw; the exception is printed and the previous cookies stay in
            // place.
            cookies = NoHttp.getInitializeConfig().getCookieStore().get(new URI(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is optional; without one, a success only refreshes cookies.
        if (listener != null) listener.onSuccess(what, response);
    }

    @Override
    public void onFailure(int what, Response<JSONObject> response) {
        // A failure leaves the cookies untouched.
        if (listener != null) listener.onFailure(what, response);
    }

    public static class Builder {
        private String url;
        private String apiName;
        private int cancelSign;
        private Map<String, Object> params;
        private String version;
        private ResponseCallback<JSONObject> listener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** 接口名（参数 at） */
        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setCancelSign(int cancelSign) {
            this.cancelSign = cancelSign;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setListener(ResponseCallback<JSONObject> listener) {
            this.listener = listener;
            return this;
        }

        /** 发送请求 */
        public Builder execute() {
            // build makes a fresh ApiRequest each time, so calling execute twice on one Builder
            // sends two identical requests. It returns the Builder, not the request.
            build().execute();
            return this;
        }

        public ApiRequest build() {
            // apiName becomes the at parameter and cancelSign becomes what. version and listener
            // are set directly because no constructor takes them.
            ApiRequest request = new ApiRequest(url, apiName, params, cancelSign);
            request.version = version;
            request.listener = listener;
            return request;
        }
    }
}
