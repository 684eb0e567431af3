/*
 * Singleton that starts the app's server calls: upload, push report, device activation, version
 * check and system configuration. Each call goes through the HTTP module's request class with an
 * anonymous callback. In this file the name ApiRequest resolves to the imported HTTP-module class
 * rather than the same-named builder in this package, because a single-type import shadows
 * same-package types. Successful responses are mapped to model beans with GsonUtil and posted on
 * the default EventBus, so callers listen for the matching event instead of getting a return
 * value. activateDevice and loadSystemConfig also store the current time in SharedPreferences
 * before sending.
 */
package com.dalrizo.foracar.baseviewmodule.manager;

import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.event.AppConfigEvent;
import com.dalrizo.foracar.baseviewmodule.event.DeviceIdEvent;
import com.dalrizo.foracar.baseviewmodule.event.UploadEvent;
import com.dalrizo.foracar.baseviewmodule.event.VersionEvent;
import com.dalrizo.foracar.baseviewmodule.model.AppConfigData;
import com.dalrizo.foracar.baseviewmodule.model.DeviceIdData;
import com.dalrizo.foracar.baseviewmodule.model.UploadResultInfo;
import com.dalrizo.foracar.baseviewmodule.model.VersionData;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;
import com.dalrizo.foracar.httpmodule.request.CookieCallback;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {
    private ApiService() {
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ApiService instance = new ApiService();
    public static ApiService getInstance() {
        return instance;
    }

    /**
     * The callback captures requestCode and copies it into the UploadEvent, which is how
     * subscribers tell concurrent uploads apart.
     */
    public void uploadFile(String path, OnUploadListener listener,final int requestCode){
        ApiRequest request = new ApiRequest(AppInfo.uploadUrl,13){
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // Round-trips the JSON through its string form so Gson can map it onto
                // UploadResultInfo.
                EventBus.getDefault().post(new UploadEvent(GsonUtil.GsonToBean(jsonObject.toString(), UploadResultInfo.class),requestCode));
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }
        };
        request.uploadFile(listener,new File(path));
    }

    public void reportPush(String pushType, String pushId) {
        // Nothing is sent unless both the push type and the id are non-empty, and no event is
        // posted for the outcome.
        if(!StringUtil.isEmpty(pushId) && !StringUtil.isEmpty(pushType)){
            Map<String, Object> params = new HashMap<>();
            params.put("pushType", pushType);
            params.put("pushId", pushId);
            com.dalrizo.foracar.httpmodule.request.ApiRequest request = new com.dalrizo.foracar.httpmodule.request.ApiRequest(AppInfo.gatewayUrl, "push.report", params,1){

                @Override
                public void onSuccess(int what, Response<JSONObject> response) {
                    super.onSuccess(what, response);

                }

                @Override
                public void onFailure(int what, Response<JSONObject> response) {
                    super.onFailure(what, response);

                }
            };
            request.execute();
        }
    }

    public void activateDevice() {
        // The activation time is saved before the request is sent, so it is recorded even if the
        // call later fails.
        SharedPreferencesHelper.getInstance().saveData("device.active.time",System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        com.dalrizo.foracar.httpmodule.request.ApiRequest request = new com.dalrizo.foracar.httpmodule.request.ApiRequest(AppInfo.gatewayUrl, "device.active", params,0){

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new DeviceIdEvent(GsonUtil.GsonToBean(jsonObject.toString(), DeviceIdData.class),0));
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);

            }
        };
        request.execute();
    }

    public void checkVersion(){
        Map<String, Object> params = new HashMap<>();
        com.dalrizo.foracar.httpmodule.request.ApiRequest request = new com.dalrizo.foracar.httpmodule.request.ApiRequest(AppInfo.gatewayUrl, "app.version.check", params,2){
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new VersionEvent(GsonUtil.GsonToBean(jsonObject.toString(), VersionData.class)));
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);

            }
        };
        request.execute();
    }

    public void loadSystemConfig() {
        Map<String, Object> params = new HashMap<>();
        // As with activation, the load time is stored before the request runs, whatever the
        // outcome.
        SharedPreferencesHelper.getInstance().saveData("app.system.constant",System.currentTimeMillis());
        // Uses the HTTP module's builder form and adds an explicit API version from AppInfo; in
        // this chain execute is called before build.
        new com.dalrizo.foracar.httpmodule.request.ApiRequest.
                Builder().
                setUrl(AppInfo.gatewayUrl).
                setApiName("app.system.config").
                setCancelSign(3).
                setParams(params).
                setVersion(AppInfo.getInstance().baseVersion).
                setListener(new CookieCallback(){
                    @Override
                    public void onSuccess(int what, Response<JSONObject> response) {
                        super.onSuccess(what, response);
                        JSONObject jsonObject = response.get();
                        // Subscribers get the event whether or not the server reported success;
                        // only the cache write below checks the flag.
                        EventBus.getDefault().post(new AppConfigEvent(GsonUtil.GsonToBean(jsonObject.toString(), AppConfigData.class)));
                        try {
                            // The raw JSON is cached under app_sys_config only when succ is true:
                            // {"succ":true,...} is saved, while {"succ":false} or a missing succ
                            // is not. A succ that is neither a boolean nor the string true or
                            // false throws JSONException, which is caught and printed.
                            if(jsonObject != null && !StringUtil.isEmpty(jsonObject.toString()) && jsonObject.has("succ") && jsonObject.getBoolean("succ")){
                                SharedPreferencesHelper.getInstance().saveData("app_sys_config",jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int what, Response<JSONObject> response) {
                        super.onFailure(what, response);

                    }
                }).execute().
                build();
    }
}
