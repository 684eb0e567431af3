/*
 * Holds container-wide constants and mutable settings: the bridge URL prefixes, the user-agent
 * marker, the plugin folder and start-page names, the container activity class and the content
 * whitelist pattern. init stores the container class, then registers the built-in plugin list and
 * any app-supplied list with LAPluginManager. It must therefore run before commands are
 * dispatched, or plugin lookups by name find nothing. getPluginRootPath gives the internal-storage
 * directory that downloaded plugins are kept under.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.content.Context;

import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.business.plugin.LAAppRequestParamPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LAAppServicePlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LAAppUtilPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LAClipBoardPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LAControllerPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LADevicePlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LALocalCachePlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LALocationPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LALoggerPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LAMediaPhotoPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LANotificationPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LAPhotoPlugin;
import com.dalrizo.foracar.appcontainer.business.plugin.LAUserPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件，配置文件路径，容器PluginContainer的版本，静态变量和默认配置
 *
 */
public class LAConfig {
    // 入口命令的前缀，如winbridge://xxxxxxx
    public static final String PREFIX_COMMAND = "winbridge://";
    public static final String PREFIX_OLD_COMMAND = "yylc&";

    // UA识别标记
    public static final String APP_CONTAINER_FLAG = "WinClient/";
    // 插件的主目录
    public static final String PLUGIN_APP_MAIN_FOLDER = "www";
    // 默认的入口HTML文件
    public static final String PLUGIN_APP_START_PAGE  = "index.html";

    public static boolean DEBUG_FLAG = false;

    // 当前容器的版本
    public static String PLUGIN_CONTAINER_VERSION = "1.0";

    // 容器的Activity配置
    public static Class<? extends LABridgeActivity> CLASS_CONTAINER = LABridgeActivity.class;

    // 内容区白名单正则表达式
    public static String PATTERN_WHITE_URL = "";

    // 默认Plugin，你可以添加进去
    private static List<Class<? extends LABasePlugin>> sPluginList = new ArrayList<Class<? extends LABasePlugin>>() {
        {
            // These defaults are registered in list order, each under its PluginClassAnnotation
            // value, by the first addAppPlugins call in init.
            add(LAControllerPlugin.class);
            add(LADevicePlugin.class);
            add(LALoggerPlugin.class);
            add(LANotificationPlugin.class);
            add(LAPhotoPlugin.class);
            add(LAMediaPhotoPlugin.class);
            add(LAClipBoardPlugin.class);
            add(LALocalCachePlugin.class);
            add(LAUserPlugin.class);
            add(LAAppRequestParamPlugin.class);
            add(LAAppUtilPlugin.class);
            add(LAAppServicePlugin.class);
            add(LALocationPlugin.class);
        }
    };

    /**
     * Skips a null or empty list. Otherwise it hands the list to LAPluginManager, which registers
     * each class carrying PluginClassAnnotation.
     */
    private static void addAppPlugins(List<Class<? extends LABasePlugin>> aPluginList) {
        if (aPluginList == null || aPluginList.isEmpty()) {
            return;
        }
        LAPluginManager.getInstance().addPlugin(aPluginList);
    }

    // 获取根路径
    public static String getPluginRootPath(Context context) {
        // Always the app's private files directory plus "/plugins", e.g. "<filesDir>/plugins".
        // LARemoteAppLoader creates it and stores archives and extracted plugins there.
        return context.getFilesDir().getAbsolutePath() + "/plugins"; // 内部存储路径
    }

    /**
     * Init
     * 
     * @param cls Container
     * @param pluginList plugin config
     */
    public static void init(Class<? extends LABridgeActivity> cls, List<Class<? extends LABasePlugin>> pluginList) {
        // The container class is stored before any plugin is registered; the single-argument init
        // passes LABridgeActivity.class here.
        CLASS_CONTAINER = cls;
        addAppPlugins(sPluginList); // 系统默认Plugin
        // App plugins are registered after the defaults, and the registry keeps one class per
        // annotation name. So an app plugin using a default plugin's name replaces it. Calling
        // init again re-registers both lists, overwriting the same entries.
        addAppPlugins(pluginList); // 开发人员添加的Plugin
    }

    public static void init(List<Class<? extends LABasePlugin>> pluginList) {
        init(LABridgeActivity.class, pluginList);
    }

    /**
     * 动态修改内容区白名单
     *
     * @param aPattern 内容区白名单正则
     */
    public static void updateWhiteUrlPattern(String aPattern) {
        // An empty pattern is ignored and the previous pattern is kept, so this method cannot
        // clear the whitelist.
        if (!StringUtil.isEmpty(aPattern)) {
            PATTERN_WHITE_URL = aPattern;
        }
    }
}
