/*
 * Turns a bridge URL sent from web content into a plugin call. executeCommand strips the command
 * prefix and parses the rest as JSON into an LACommandInfo, using one shared Gson JsonParser.
 * executePieceCommand then resolves the named plugin through LAPluginManager and hands it the
 * command. When the payload is empty or no plugin can be resolved, a JSON error result is built
 * with PluginBridge and sent back to the host's WebView instead. Fragment and activity hosts have
 * parallel overloads that follow the same path.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;

/**
 * 解析JS传过来的Command（和plugin初始化）相关类
 *
 */
public class LACommandManager {
    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static LACommandManager sCommandManager;
    /**
     * Created once in the constructor and reused for every command parse.
     */
    private JsonParser              mJsonParser;

    private LACommandManager() {
        mJsonParser = new JsonParser();
    }

    /**
     * Dispatches a parsed command in a fragment host. A null command is only logged, so the page
     * gets no reply. An unresolved plugin gets an error result carrying the command's callbackId,
     * so the page can match it to the pending callback.
     */
    private void executePieceCommand(LABrideFragment aBrideFragment, LACommandInfo aCommandInfo) {
        if (aCommandInfo == null) {
            LogUtil.e("error -- command is null !!!");
            return;
        }
        LABasePlugin plugin = LAPluginManager.getInstance().getPluginByName(aBrideFragment, aCommandInfo.plugin);
        if (plugin == null) {
            LogUtil.e("error -- plugin is null !!!");
            String resultJson = PluginBridge.buildResultJson(aCommandInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_PLUGIN_ERROR,
                    null, "初始化插件失败，请更新至最新版本");
            PluginBridge.callJs(aBrideFragment.getWebView(), resultJson);
        }
        else {
            plugin.executeCommand(aBrideFragment, aCommandInfo);
        }
    }

    /**
     * Activity-host counterpart of the fragment overload, with the same null-command and
     * missing-plugin handling.
     */
    private void executePieceCommand(LABridgeActivity aBrideActivity, LACommandInfo aCommandInfo) {
        if (aCommandInfo == null) {
            LogUtil.e("error -- command is null !!!");
            return;
        }
        LABasePlugin plugin = LAPluginManager.getInstance().getPluginByName(aBrideActivity, aCommandInfo.plugin);
        if (plugin == null) {
            LogUtil.e("error -- plugin is null !!!");
            String resultJson = PluginBridge.buildResultJson(aCommandInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_PLUGIN_ERROR,
                    null, "初始化插件失败，请更新至最新版本");
            PluginBridge.callJs(aBrideActivity.getWebView(), resultJson);
        }
        else {
            plugin.executeCommand(aBrideActivity, aCommandInfo);
        }
    }

    public static LACommandManager getInstance() {
        if (sCommandManager == null) {
            sCommandManager = new LACommandManager();
        }
        return sCommandManager;
    }

    /**
     * 执行js传过来的命令
     *
     * @param url
     */
    public void executeCommand(LABrideFragment aBrideFragment, String url) {
        String commandJsonStr = url.substring(LAConfig.PREFIX_COMMAND.length());
        LogUtil.d("executeCommand-- " + commandJsonStr);
        // An empty remainder, such as a URL that is exactly the prefix, is answered with an
        // argument error. No callbackId is known yet, so an empty one is sent.
        if (!TextUtils.isEmpty(commandJsonStr)) {
            LACommandInfo command = LACommandInfo.parse(mJsonParser, commandJsonStr);
            executePieceCommand(aBrideFragment, command);
        }
        else {
            LogUtil.e("命令参数为空！！！");
            String resultJson = PluginBridge.buildResultJson("", ResponseDataInfo.CODE_PLUGIN_RESULT_ARGS_ERROR, null, "命令参数为空！！！");
            PluginBridge.callJs(aBrideFragment.getWebView(), resultJson);
        }
    }

    /**
     * Activity-host counterpart, with the same prefix-stripping rule and the same empty-payload
     * reply.
     */
    public void executeCommand(LABridgeActivity aBrideActivity, String url) {
        String commandJsonStr = url.substring(LAConfig.PREFIX_COMMAND.length());
        LogUtil.d("executeCommand-- " + commandJsonStr);
        if (!TextUtils.isEmpty(commandJsonStr)) {
            LACommandInfo command = LACommandInfo.parse(mJsonParser, commandJsonStr);
            executePieceCommand(aBrideActivity, command);
        }
        else {
            LogUtil.e("命令参数为空！！！");
            String resultJson = PluginBridge.buildResultJson("", ResponseDataInfo.CODE_PLUGIN_RESULT_ARGS_ERROR, null, "命令参数为空！！！");
            PluginBridge.callJs(aBrideActivity.getWebView(), resultJson);
        }
    }
}
