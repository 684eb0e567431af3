/*
 * Offers Weex scripts a small key-value cache stored through SharedPreferencesHelper. Each method
 * parses its JSON string argument for a "key" field, and save also reads a "data" field. Values
 * are stored as strings, and get returns the stored string through a callback kept alive for
 * further use.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.JxString;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;

/**
 * 缓存服务
 */

public class CacheModule extends WXModule {

    @JSMethod
    public void save(String data) {

        String key = GsonUtil.getStringFromJsonElem(data, "key");

        String saveValue = GsonUtil.getStringFromJsonElem(data, "data");

        // If either the key or the value fails the JxString.isNullString check, the save is
        // skipped without any error.
        if (!JxString.isNullString(key) && !JxString.isNullString(saveValue)) {
            SharedPreferencesHelper.getInstance().saveData(key, saveValue);
        }

    }

    @JSMethod
    public void get(String data, JSCallback successCallback) {

        String key = GsonUtil.getStringFromJsonElem(data, "key");

        if (!JxString.isNullString(key)) {
            // A missing key returns the default ""; the cast requires a String to be stored under
            // that key.
            String value = (String) SharedPreferencesHelper.getInstance().getData(key, "");
            // The callback is called only when a key was parsed; otherwise the script gets no
            // reply.
            successCallback.invokeAndKeepAlive(value);
        }

    }

    @JSMethod
    public void deleteCache(String data) {

        String key = GsonUtil.getStringFromJsonElem(data, "key");

        // Removes the entry, so a later get for that key returns "".
        if (!JxString.isNullString(key)) {
            SharedPreferencesHelper.getInstance().removeData(key);
        }

    }
}
