/*
 * Exposes a key-value string cache to the web page as the "cache" commands, stored through the
 * SharedPreferencesHelper singleton. save and deleteCache only write and send nothing back. get
 * reads the stored string and answers the command's callbackId with a LocalCacheResultInfo. Each
 * handler returns quietly when JxString.isNullString rejects the key, or for save also the data.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import com.google.gson.annotations.SerializedName;
import com.dalrizo.foracar.appcommon.utils.JxString;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.ResultCodeInfo;
import com.dalrizo.foracar.appcontainer.helper.JsonHelper;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.view.LABridgeWebView;

@PluginClassAnnotation("cache")
public class LALocalCachePlugin extends LABasePlugin {

    @Override
    protected void onCommand(LACommandInfo command) {
    }

    /**
     * 保存数据
     */
    @PluginAnnotation(handName = "save")
    public void save(LACommandInfo command) {
        // Both fields come from the command JSON; if either is rejected, nothing is saved and no
        // reply is sent.
        String key = JsonHelper.getString(command.responseData, "key");
        String data = JsonHelper.getString(command.responseData, "data");

        if (JxString.isNullString(key) || JxString.isNullString(data)) {
            return;
        }

        SharedPreferencesHelper.getInstance().saveData(key, data);
    }

    /**
     * 获取数据
     */
    @PluginAnnotation(handName = "get")
    public void get(LACommandInfo command) {
        String key = JsonHelper.getString(command.responseData, "key");
        // The host is resolved before the key is checked, so with no host or a rejected key the
        // page gets no callback.
        LABridgeWebView webView;
        if (mActivity != null){
            webView = mActivity.getWebView();
        }else if(mFragment != null){
            webView = mFragment.getWebView();
        }else {
            return;
        }

        if (JxString.isNullString(key)) {
            return;
        }

        // An unsaved key reads back the default "", and a null result is also mapped to "", so
        // data is never null; e.g. an unknown key answers with data "" and STATE_SUCCESS.
        String data = (String) SharedPreferencesHelper.getInstance().getData(key, "");
        LocalCacheResultInfo resultInfo = new LocalCacheResultInfo(ResultCodeInfo.STATE_SUCCESS, data == null ? "" : data);
        PluginBridge.callJs(webView,
                PluginBridge.buildResultJson(command.callbackId,
                        ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, resultInfo, ""));
    }

    /**
     * 删除
     */
    @PluginAnnotation(handName = "deleteCache")
    public void deleteCache(LACommandInfo command) {
        String key = JsonHelper.getString(command.responseData, "key");
        if (JxString.isNullString(key)) {
            return;
        }

        // Removal sends no reply, so the page cannot tell whether the key existed.
        SharedPreferencesHelper.getInstance().removeData(key);
    }

    /**
     * Result payload for get: the ResultCodeInfo state plus the cached string, serialized under
     * the JSON name data.
     */
    public static class LocalCacheResultInfo extends ResultCodeInfo {
        @SerializedName("data")
        public String data;

        public LocalCacheResultInfo(int result, String data) {
            super(result);

            this.data = data;
        }
    }
}
