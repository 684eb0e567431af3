/*
 * Reads the saved "userId" from SharedPreferencesHelper, falling back to an empty string, logs it
 * and returns it to the page.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;

/**
 * 用户信息得到
 */
public class GetUserInfoModule extends WXModule {
    //获取用户useId
    @JSMethod(uiThread = true)
    public void getUserId(JSCallback jsCallback) {
        String userId = (String) (SharedPreferencesHelper.getInstance().getData("userId", ""));
        LogUtil.d("getUserId--" + userId);
        // invoke, not invokeAndKeepAlive, so the callback answers once per call; a logged-out user
        // yields "".
        if (jsCallback != null)
            jsCallback.invoke(userId);
    }
}
