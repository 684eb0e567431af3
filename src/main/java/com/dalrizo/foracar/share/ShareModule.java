/*
 * Weex module that lets JavaScript start a WeChat share and receive its result. Each
 * shareToSinglePlatform call subscribes this module to EventBus, reads the share fields from a
 * JSON option string and hands them to ShareManager with the current activity. ShareManager later
 * posts a ShareResultEvent, which onEventMainThread passes to a stored JS callback; destroying the
 * activity unsubscribes the module.
 */
package com.dalrizo.foracar.share;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareModule extends WXModule {

    /**
     * Checked in declaration order when a result arrives; only the first non-null callback
     * receives it.
     */
    private JSCallback jsCallbackShare;
    private JSCallback jsCallbackShareImage;
    private JSCallback jsCallbackShareSingle;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregistering here stops results reaching a module whose activity is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ShareResultEvent event) {
        if(null == event) {
            return;
        }
        if(null != jsCallbackShare) {
            // invokeAndKeepAlive leaves the callback usable, so later shares report through it
            // too.
            jsCallbackShare.invokeAndKeepAlive(event.result);
        }else if(null != jsCallbackShareImage) {
            jsCallbackShareImage.invokeAndKeepAlive(event.result);
        }else if(null != jsCallbackShareSingle) {
            jsCallbackShareSingle.invokeAndKeepAlive(event.result);
        }
    }



    @JSMethod
    public void shareToSinglePlatform(String option) {
        //注册EventBus
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String title = GsonUtil.getStringFromJsonStr(option, "title");
        String content = GsonUtil.getStringFromJsonStr(option, "content");
        String url = GsonUtil.getStringFromJsonStr(option, "url");
        String imgUrl = GsonUtil.getStringFromJsonStr(option, "thumbImageUrl");
        String strPlatformId = GsonUtil.getStringFromJsonStr(option, "platformId");
        int platformId = 0;

        // A platformId string such as "23" gives 23; a non-numeric string makes Integer.valueOf
        // throw NumberFormatException.
        if(!StringUtil.isEmpty(strPlatformId)) {
            platformId = Integer.valueOf(strPlatformId);
        }

        // A missing or zero id is read again as a number, defaulting to 22, WeChat friends.
        if(0 == platformId) {
            platformId = GsonUtil.getIntFromJsonElem(option, "platformId", 22);
        }

        // With no current activity nothing is shared and no result is posted.
        if(null != ContextUtil.getActivity()) {
            ShareManager.getInstance().shareToPlatform(ContextUtil.getActivity(), platformId, imgUrl, title, content, url);
        }
    }

    @JSMethod
    public void shareToSinglePlatform(String option, JSCallback callback) {
        //注册EventBus
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Replaces any callback from an earlier call; it receives results only while the other two
        // callbacks are null.
        this.jsCallbackShareSingle = callback;

        String title = GsonUtil.getStringFromJsonStr(option, "title");
        String content = GsonUtil.getStringFromJsonStr(option, "content");
        String url = GsonUtil.getStringFromJsonStr(option, "url");
        String imgUrl = GsonUtil.getStringFromJsonStr(option, "thumbImageUrl");
        String strPlatformId = GsonUtil.getStringFromJsonStr(option, "platformId");
        int platformId = 0;

        if(!StringUtil.isEmpty(strPlatformId)) {
            platformId = Integer.valueOf(strPlatformId);
        }

        if(0 == platformId) {
            platformId = GsonUtil.getIntFromJsonElem(option, "platformId", 22);
        }

        if(null != ContextUtil.getActivity()) {
            ShareManager.getInstance().shareToPlatform(ContextUtil.getActivity(), platformId, imgUrl, title, content, url);
        }
    }
}
