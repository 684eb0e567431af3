/*
 * Listener that RequestManager attaches to each queued request. When caching is on, onStart looks
 * up a cached JSONObject and replays it through onSucceed, so the callback can see a cached result
 * before the network result. onSucceed forwards to the caller's ResponseCallback, then reads succ,
 * timeout, message and desData to show a toast or a reminder dialog. A true timeout clears ACache,
 * finishes the current screen unless it is an entry screen, and opens login unless a startup
 * screen is showing. onFailed posts an EventBus event tagged with the what identifier and then
 * calls the callback.
 */
package com.dalrizo.foracar.httpmodule.request;

import android.content.Intent;

import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.config.APPTypeEnum;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.WaitDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.ACache;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.DesUtilHelp;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.httpmodule.R;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带缓存功能的请求监听
 */
public class CachingResponseListener<T> implements OnResponseListener<T> {
    /**
     * Source of the cache key (its at parameter or URL) and of the headers returned by the cached
     * response.
     */
    private Request<?> request;
    private ResponseCallback<T> callback;
    private WaitDialog waitDialog;
    private String succKey = "succ";
    private String timeoutKey = "timeout";
    private String messageKey = "message";
    private String desDataKey = "desData";
    private String winTipKey = "winTip";
    /**
     * Set by onStart. The cached Response's get() decrypts desData inside this same object and
     * returns it.
     */
    private JSONObject cachedResult;
    private boolean isCacheData;
    public CachingResponseListener(Request<?> request, ResponseCallback<T> callback,boolean isCacheData) {
        this.request = request;
        this.callback = callback;
        this.isCacheData = isCacheData;
    }

    /**
     * 指定是否还在系统初始化界面
     */
    private boolean isOnEntryActivity() {
        // Screens match by substring of the activity's toString. No current activity counts as an
        // entry screen, so nothing gets finished. Because "LivenessGuideActivity" contains
        // "GuideActivity", it also counts here.
        if(ActivityStack.getInstance().currentActivity()!=null){
            String activityName = ActivityStack.getInstance().currentActivity().toString();
            //进入主页或登录页时可以忽略
            if(activityName.contains("SplashActivity")){
                return true;
            }
            if(activityName.contains("CarMainActivity")){
                return true;
            }
            if(activityName.contains("GuideActivity")){
                return true;
            }
            if(activityName.contains("LoginActivity")){
                return true;
            }
            if(activityName.contains("LoginByPswActivity")){
                return true;
            }

            return false;
        }else{
            return true;
        }
    }

    /**
     * 指定哪些请求标识无需提示错误信息
     */
    private boolean isIgnorableCode(int what){
        // Request identifiers listed here skip the toast and dialog handling in onSucceed, but
        // they still go through the timeout logout check.
        switch (what){
            case 0:
            case 1:
            case 2:
            case 3:
            case 9:
            case 37:
            case 63:
                return true;
        }

        return false;
    }
    /**
     * 指定是否在启动加载页面
     */
    private boolean isOnStartupActivity() {
        if(ActivityStack.getInstance().currentActivity()!=null){
            String activityName = ActivityStack.getInstance().currentActivity().toString();
            // Checked first because its name contains "GuideActivity", which would otherwise match
            // the startup test below.
            if(activityName.contains("LivenessGuideActivity")){
                return false;
            }
            //进入主页或登录页时可以忽略
            if(activityName.contains("SplashActivity")){
                return true;
            }
            if(activityName.contains("GuideActivity")){
                return true;
            }
            if(activityName.contains("LoginActivity")){
                return true;
            }
            if(activityName.contains("LoginByPswActivity")){
                return true;
            }
            if(activityName.contains("LauncherActivity")){
                return true;
            }
            return false;
        }else{
            return true;
        }
    }
    /**
     * 导航到登录页
     */
    private void navigateToLogin() {
        // Only the ECEG app type navigates; other app types do nothing. NEW_TASK is required when
        // the starting context is not an Activity.
        if(APPTypeEnum.ECEG.name().equalsIgnoreCase(AppConfig.appType)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(AppApplication.getInstance().getPackageName(), "com.dalrizo.foracar.user.view.LoginActivity");
            ContextUtil.getContext().startActivity(intent);
        }
    }
    /**
     * 开始请求, 这里不能直接做耗时的UI操作, request队列有消息锁, 会阻塞请求线程, 要做耗时操作, 请睡两秒, 或者发个消息做异步处理.
     */
    @Override
    public void onStart(int what) {
        // The cache key is derived the same way as in CachedJsonRequest. A non-null at value wins,
        // otherwise the URL up to "?" is used. An empty key skips the cache lookup.
        String cacheKey = "";
        if(request.getParamKeyValues().getFirstValue("at") != null){
            cacheKey = request.getParamKeyValues().getFirstValue("at").toString();
        }else if(!StringUtil.isEmpty(request.url())){
            if(request.url().indexOf("?")>-1){
                cacheKey = request.url().substring(0,request.url().indexOf("?"));
            }else{
                cacheKey = request.url();
            }

        }

        //对缓存内容的解析
        if(isCacheData && !StringUtil.isEmpty(cacheKey)){
            // On a hit, onSucceed runs synchronously in this thread, before the network request
            // proceeds.
            cachedResult = ACache.get(ContextUtil.getContext()).getAsJSONObject(cacheKey);
            if(cachedResult!=null){
                // Synthetic response: no request, status 200, zero network time, no exception, and
                // both isFromCache and isSucceed true.
                onSucceed(what,new Response<T>() {
                    @Override
                    public Request<T> request() {
                        return null;
                    }

                    @Override
                    public int responseCode() {
                        return 200;
                    }

                    @Override
                    public long getNetworkMillis() {
                        return 0;
                    }

                    @Override
                    public T get() {
                        //对加密文本的解析
                        try {
                            // Objects are cached before their desData is decrypted, so decryption
                            // happens here. Failures are only printed, and the object is returned
                            // as it is.
                            if(cachedResult.has(desDataKey) && !StringUtil.isEmpty(cachedResult.getString(desDataKey))){
                                JSONObject data = null;
                                if(AppConfig.debugMode){
                                    data = new JSONObject(cachedResult.getString(desDataKey));
                                }else{
                                    data = new JSONObject(DesUtilHelp.decrypt("DES_KEY_PLACEHOLDER",cachedResult.getString(desDataKey)));
                                }
                                cachedResult.put("desData",data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return (T)cachedResult;
                    }

                    @Override
                    public Exception getException() {
                        return null;
                    }

                    @Override
                    public Headers getHeaders() {
                        return request.getHeaders();
                    }

                    @Override
                    public Object getTag() {
                        return null;
                    }

                    @Override
                    public boolean isFromCache() {
                        return true;
                    }


                    @Override
                    public boolean isSucceed() {
                        return true;
                    }

                });
            }
        }


    }

    /**
     * 结束请求.
     */
    @Override
    public void onFinish(int what) {
        // Dismisses the wait dialog only if one exists and is still showing.
        if (waitDialog != null && waitDialog.isShowing())
            waitDialog.dismiss();

    }

    /**
     * 成功回调
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        int responseCode = response.getHeaders().getResponseCode();// 服务器响应码。
        if (callback != null){
            // The caller's callback runs before any toast, dialog or logout handling below.
            callback.onSuccess(what,response);

            if(response!=null){
                // Assumes the payload is a JSONObject, as produced by CachedJsonRequest or by the
                // cache replay.
                JSONObject result = (JSONObject) response.get();
                try {
                    // Messages are shown only for identifiers that are not ignorable and only when
                    // succ is present and false.
                    if(!isIgnorableCode(what)){
                        if(result.has(succKey) && !(Boolean) result.get(succKey)){
                            if(result.has(timeoutKey) && result.get(timeoutKey)!=null) {
                                // When timeout is true the whole ACache is cleared. The message is
                                // toasted unless it is empty or the literal text "null".
                                if ((Boolean) result.get(timeoutKey)) {
                                    //清除缓存
                                    ACache.get(ContextUtil.getContext()).clear();
                                    if(result.has(messageKey) && result.get(messageKey)!=null
                                            && !StringUtil.isEmpty(result.get(messageKey).toString())&&!"null".equalsIgnoreCase(result.get(messageKey).toString())) {
                                        ToastUtil.showNoticeToast(AppApplication.getInstance(), result.get(messageKey).toString());
                                    }
                                }else{
                                    // 活动信息提示
                                    if(result.has(desDataKey) && !StringUtil.isEmpty(result.getString(desDataKey)) && result.getString(desDataKey).contains(winTipKey)){
                                        String desData = GsonUtil.getStringFromJsonStr(result.getString(desDataKey), "win");
                                        if(!StringUtil.isEmpty(desData)){
                                            String tip = GsonUtil.getStringFromJsonStr(desData, winTipKey);
                                            if(!StringUtil.isEmpty(tip)){
                                                DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class).show(ContextUtil.getActivity().getString(R.string.kindly_remind),
                                                        GsonUtil.getStringFromJsonStr(desData, winTipKey),
                                                        null,
                                                        ContextUtil.getActivity().getString(R.string.know),
                                                        true);
                                            }
                                        }
                                    }
                                    else if(result.has(messageKey) && result.get(messageKey)!=null
                                            && !StringUtil.isEmpty(result.get(messageKey).toString())&&!"null".equalsIgnoreCase(result.get(messageKey).toString())) {
                                        ToastUtil.showNoticeToast(AppApplication.getInstance(), result.get(messageKey).toString());
                                    }
                                }
                            }

                        }
                    }

                    // Runs for every identifier, including ignorable ones, and whatever succ says.
                    if(result.has(timeoutKey) && result.get(timeoutKey)!=null){
                        if((Boolean)result.get(timeoutKey)){
                            // Entry screens stay open, and startup screens get no login
                            // navigation, so the app does not loop back to login while already on
                            // these screens.
                            if(!isOnEntryActivity()){
                                ActivityStack.getInstance().finishCurrent();
                            }

                            if(!isOnStartupActivity()){
                                navigateToLogin();
                            }

                        }
                    }

                } catch (JSONException e) {
                    // JSON errors and failed casts are only printed, so the callback has already
                    // run even when this handling fails.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 失败回调
     */
    @Override
    public void onFailed(int what, Response<T> response) {
        Exception exception = response.getException();
        // A NetworkError posts a BizTypeEvent. Timeouts, unknown hosts and all other errors post a
        // StatusEvent with the same what identifier.
        if (exception instanceof NetworkError) {// 网络不好
            EventBus.getDefault().post(new BizTypeEvent(what));
        } else if (exception instanceof TimeoutError) {// 请求超时
            EventBus.getDefault().post(new StatusEvent(what));
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            EventBus.getDefault().post(new StatusEvent(what));
        } else {// 所有其它错误
            EventBus.getDefault().post(new StatusEvent(what));
        }
        Logger.e("错误：" + exception.getMessage());

        if (callback != null){
            callback.onFailure(what, response);
        }

    }

}
