/*
 * Reply envelope made of a status code, a response payload of any type and a message. Named codes
 * cover success, bad arguments, a missing plugin, a missing method and an unknown error.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata;

/**
 * @apiDefine ResponseDataInfo_ 响应内容类
 */
/**
 * 响应内容类
 */
public class ResponseDataInfo {
    /**
     * 成功
     */
    public static final int CODE_PLUGIN_RESULT_SUCC = 0;
    /**
     * 传递参数错误
     */
    public static final int CODE_PLUGIN_RESULT_ARGS_ERROR = 1;
    /**
     * 插件不存在
     */
    public static final int CODE_PLUGIN_RESULT_PLUGIN_ERROR = 2;
    /**
     * 方法不存在
     */
    public static final int CODE_PLUGIN_RESULT_METHOD_ERROR = 3;
    /**
     * 未知错误
     */
    public static final int CODE_UNKNOW = 9999;

    /**
     * @apiDescription 状态码
     */
    public int code = CODE_PLUGIN_RESULT_SUCC;
    /**
     * @apiDescription 响应内容
     */
    public Object response = null;
    /**
     * @apiDescription 操作说明
     */
    public String message = null;

    /**
     * Overwrites all three field defaults, so a caller must pass CODE_PLUGIN_RESULT_SUCC
     * explicitly to build a success reply.
     */
    public ResponseDataInfo(int code, Object response, String message) {
        this.code = code;
        this.response = response;
        this.message = message;
    }
}
