package com.dalrizo.foracar.appcontainer.business.jsondata;

import java.util.HashMap;

/**
 * @apiDefine PluginListInfo_ 插件列表类
 */
/**
 * 插件列表类
 */
public class PluginListInfo {
    // 是否成功
    public boolean is_succ;
    // 获取的插件信息json 组合成的列表
    public HashMap<String, PluginVersionInfo> items = new HashMap<String, PluginVersionInfo>();
    /**
     * These flags and whitehost start as false or null, so an unset value cannot be told apart
     * from a real false.
     */
    public boolean bdtj;
    public boolean overdue;
    public boolean succ;
    public String whitehost;
    // 错误信息
    public String err_msg;
    public boolean timeout;

    /**
     * @apiDefine PluginVersionInfo_ 插件版本实体类 items对象
     */
    /**
     * 插件版本实体类 items对象
     */
    public static class PluginVersionInfo {
        public String appid;
        // 插件名
        public String appname;
        // 插件版本号
        public String appversion;
    }
}
