/*
 * Plain data holder for a locally installed plugin's id, name, version, description and author
 * strings.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata;

/**
 * @apiDefine PluginLocalVersionInfo_ 插件版本返回类
 */
/**
 * 插件版本返回类
 */
public class PluginLocalVersionInfo {

    public String appid;
    public String name;
    public String version;
    public String description;
    public String author;
}
