package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

/**
 * @apiDefine NetworkResultInfo_ NetworkResultInfo类 网络插件返回类
 */
/**
 * 网络插件返回类
 */
public class NetworkResultInfo {
    /**
     * Stores the given state in status; this class has no resultCode field.
     */
    public NetworkResultInfo(int state) {
        this.status = state;
    }

    /**
     * @apiDescription 状态码
     */
    public int status;


}
