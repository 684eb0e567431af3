/*
 * Holds one decoded command: which plugin and handler to run, the callback id for the reply, and
 * the request payload as raw JSON. parse builds it from a JSON object string.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * @apiDefine LACommandInfo_ LA命令实体类
 */
/**
 * 命令实体类
 */
public final class LACommandInfo {
    /**
     * @apiDescription 插件类名
     */
    public String plugin = null;
    /**
     * @apiDescription 插件方法名字
     */
    public String handName = null;
    /**
     * @apiDescription 回调ID
     */
    public String callbackId = null;
    /**
     * @apiDescription 回传数据
     */
    public JsonElement responseData = null;

    public static LACommandInfo parse(JsonParser jsonParser,
                                      String cmdInfoJson) {
        LACommandInfo cmdInfo = new LACommandInfo();
        // Throws if the text is not a JSON object. A missing plugin, handName or callbackId key
        // makes get return null, so getAsString fails. A missing responseData just leaves that
        // field null.
        JsonObject obj = jsonParser.parse(cmdInfoJson).getAsJsonObject();
        cmdInfo.plugin = obj.get("plugin").getAsString();
        cmdInfo.handName = obj.get("handName").getAsString();
        cmdInfo.callbackId = obj.get("callbackId").getAsString();
        cmdInfo.responseData = obj.get("responseData");
        return cmdInfo;
    }
}
