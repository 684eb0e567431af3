package com.dalrizo.foracar.appcontainer.business.jsondata;

/**
 * @apiDefine LAPluginResultInfo_ LAPluginResultInfo类
 */
/**
 * 结果类
 */
public class LAPluginResultInfo {
    /**
     * @apiDescription 回调ID
     */
    public String callbackId;
    /**
     * @apiDescription 返回内容
     */
    public ResponseDataInfo responseData;
}
