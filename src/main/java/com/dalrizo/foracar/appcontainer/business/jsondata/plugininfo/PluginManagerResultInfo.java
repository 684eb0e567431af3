/*
 * Outer holder for two single-flag replies used in plugin management: whether a plugin is
 * installed, and whether it should be updated.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

/**
 * @apiDefine PluginManagerResultInfo_ PluginManagerResultInfo 插件管理返回类
 * @apiDefine PluginInstallStateResultInfo_ (扩展)PluginInstallStateResultInfo 插件管理安装状态返回类
 **/
/**
 * 插件管理返回类
 */
public class PluginManagerResultInfo {
    /**
     * 插件安装状态返回类
     *
     * @see PluginManagerResultInfo
     */
    public static class PluginInstallStateResultInfo {
        public boolean isInstalled;

        /**
         * Both nested classes are static, so they are built directly, as in new
         * PluginManagerResultInfo.PluginInstallStateResultInfo(true), with no outer instance
         * needed.
         */
        public PluginInstallStateResultInfo(boolean isInstalled) {
            this.isInstalled = isInstalled;
        }
    }

    /**
     * 插件升级工具检查返回类
     *
     * @see PluginManagerResultInfo
     */
    public static class PluginUpdateStateResultInfo {
        public boolean shouldUpdate;

        public PluginUpdateStateResultInfo(boolean shouldUpdate) {
            this.shouldUpdate = shouldUpdate;
        }
    }
}
