/*
 * Maps plugin names to plugin classes and creates plugin objects on demand. addPlugin records a
 * class under its PluginClassAnnotation value in a static map shared by every caller.
 * getPluginByName resolves a name to that class, then returns the object cached in the host's own
 * plugin map, keyed by class name. If there is none, it creates one with the no-argument
 * constructor and caches it. Registrations are therefore global, while each fragment or activity
 * host holds at most one object per plugin class.
 */
package com.dalrizo.foracar.appcontainer.business;

import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册带@PluginClassAnnotation的插件类，并按插件名创建和缓存插件对象
 *
 */
public class LAPluginManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static LAPluginManager      sPluginManager;
    /**
     * Static, so registrations outlive any single manager instance. A second class registered
     * under the same annotation value replaces the first.
     */
    private static Map<String, Class<? extends LABasePlugin>> mRegisterPlugins = new HashMap<String, Class<? extends LABasePlugin>>();

    public static LAPluginManager getInstance() {
        if (sPluginManager == null) {
            sPluginManager = new LAPluginManager();
        }
        return sPluginManager;
    }

    /**
     * 检查是否LABasePlugin的子类
     *
     * @param plugin
     * @return
     */
    private boolean isLABasePlugin(Class plugin) {
        if (plugin != null) {
            return LABasePlugin.class.isAssignableFrom(plugin);
        }
        return false;
    }

    /**
     * 注册插件
     *
     * @param plugin
     */
    private void registerPlugin(Class<? extends LABasePlugin> plugin) {
        // Null classes and classes without PluginClassAnnotation are skipped silently, so they can
        // never be found by name later.
        if (plugin != null && plugin.isAnnotationPresent(PluginClassAnnotation.class)) {
            if (plugin.isAnnotationPresent(PluginClassAnnotation.class)) {
                PluginClassAnnotation pluginAnnotation = plugin.getAnnotation(PluginClassAnnotation.class);
                mRegisterPlugins.put(pluginAnnotation.value(), plugin);
                LogUtil.d("register plugin pluginName:" + pluginAnnotation.value() + "  className:"
                        + plugin.getName());
            }
            else {
                LogUtil.e("register plugin error , no plugin name found - " + plugin.getName());
            }
        }
    }

    /**
     * 添加Plugin类
     *
     * @param plugin
     */
    public void addPlugin(Class<? extends LABasePlugin> plugin) {
        registerPlugin(plugin);
    }

    /**
     * 添加Plugin类列表
     *
     * @param aPluginList
     */
    public void addPlugin(List<Class<? extends LABasePlugin>> aPluginList) {
        if (aPluginList == null || aPluginList.isEmpty()) {
            return;
        }
        // Registers in list order, so when two classes share an annotation name, the later one in
        // the list wins.
        for (int i = 0; i < aPluginList.size(); i++) {
            addPlugin(aPluginList.get(i));
        }
    }

    /**
     * Returns null for a null host, an empty name, an unregistered name or a failed instantiation.
     * LACommandManager turns that null into a plugin-error result for the page.
     */
    public LABasePlugin getPluginByName(LABrideFragment aBrideFragment, String pluginName) {
        if (aBrideFragment == null || StringUtil.isEmpty(pluginName)) {
            return null;
        }
        Class<? extends LABasePlugin> clazzPlugin = mRegisterPlugins.get(pluginName);
        if (clazzPlugin == null) {
            LogUtil.e("未注册该插件名 -- " + pluginName);
            return null;
        }

        // A cache hit means this host always gets back the same object, which keeps any state the
        // plugin holds between commands.
        LABasePlugin pluginObj = aBrideFragment.getPluginObjects().get(clazzPlugin.getName());

        if (pluginObj != null) { // 查看是否已经加载
            return pluginObj;
        }

        try {
            if (isLABasePlugin(clazzPlugin)) { // 创建Plugin对象并缓存
                // Needs an accessible no-argument constructor. Any exception is caught below,
                // logged, and null is returned with nothing cached, so the next lookup tries
                // again.
                LABasePlugin newPluginObj = clazzPlugin.newInstance();
                aBrideFragment.getPluginObjects().put(clazzPlugin.getName(), newPluginObj);
                return newPluginObj;
            }

        }
        catch (Exception e) {
            LogUtil.e("Error adding plugin " + clazzPlugin + ".");
        }

        return null;
    }

    /**
     * Activity-host counterpart, caching objects in the activity's plugin map instead of the
     * fragment's.
     */
    public LABasePlugin getPluginByName(LABridgeActivity aBrideActivity, String pluginName) {
        if (aBrideActivity == null || StringUtil.isEmpty(pluginName)) {
            return null;
        }
        Class<? extends LABasePlugin> clazzPlugin = mRegisterPlugins.get(pluginName);
        if (clazzPlugin == null) {
            LogUtil.e("未注册该插件名 -- " + pluginName);
            return null;
        }

        LABasePlugin pluginObj = aBrideActivity.getPluginObjects().get(clazzPlugin.getName());

        if (pluginObj != null) { // 查看是否已经加载
            return pluginObj;
        }

        try {
            if (isLABasePlugin(clazzPlugin)) { // 创建Plugin对象并缓存
                LABasePlugin newPluginObj = clazzPlugin.newInstance();
                aBrideActivity.getPluginObjects().put(clazzPlugin.getName(), newPluginObj);
                return newPluginObj;
            }

        }
        catch (Exception e) {
            LogUtil.e("Error adding plugin " + clazzPlugin + ".");
        }

        return null;
    }
}
