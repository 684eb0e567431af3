/*
 * Answers questions about web plugins stored on the device: whether a plugin folder is installed
 * with its www/index.html start page, and which version its config.json records. It also checks
 * whether the saved online plugin list gives a different version, which means an update is due.
 * setPluginInfos stores the online list as one JSON string under "plulistinfo" in the "pluinfo"
 * preferences, and it is parsed again on every read, so nothing is cached in memory. Plugin
 * locations come from PluginBridge, while compareVersion and getPluginFromApp are standalone
 * checks.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.dalrizo.foracar.appcommon.utils.FileHelper;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.business.jsondata.PluginListInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.PluginLocalVersionInfo;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class LAPluginVersionManager {
    /**
     * 比较新版本是否高于旧版本
     *
     * @param aNewVersion
     * @param aOldVersion
     * @return
     */
    public static boolean compareVersion(final String aNewVersion, final String aOldVersion) {
        // Stays false unless a newer part is found, and also when parsing throws.
        boolean result = false;
        try {
            String[] array_newVersion = StringUtils.split(aNewVersion, ".");
            String[] array_oldVersion = StringUtils.split(aOldVersion, ".");
            // Versions with different numbers of parts are never compared, so "1.2" against
            // "1.1.9" returns false.
            if (array_newVersion.length != array_oldVersion.length) {
                return result;
            }
            // Compares part by part from the left, and the first differing part decides. For
            // "1.10.0" against "1.9.5", 1 equals 1, then 10 > 9 gives true. Equal versions run
            // through every part and return false.
            for (int index = 0; index < array_newVersion.length; index++) {
                // NumberUtils.toInt turns a non-numeric part into 0, so "1.a" compares like "1.0".
                int int_newVersion = NumberUtils.toInt(array_newVersion[index]);
                int int_oldVersion = NumberUtils.toInt(array_oldVersion[index]);
                if (int_newVersion > int_oldVersion) {
                    result = true;
                    break;
                }
                if (int_newVersion < int_oldVersion) {
                    break;
                }
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * 
     * @param pluginName
     */
    public static boolean getPluginFromApp(Context context, String pluginName) {
        AssetManager assetManager = context.getAssets();
        try {
            // Scans the names in the app's "plures" assets folder. A case-insensitive prefix match
            // counts as found, so "foo" matches both "foo.zip" and "foobar.zip".
            String[] files = assetManager.list("plures");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i];
                    if (StringUtil.startsWithIgnoreCase(fileName, pluginName)) {
                        return true;
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取plugin info Json
     * 
     * @param context
     * @return
     */
    public static PluginListInfo getPluginInfo(Context context) {
        SharedPreferences sharedInfo = context.getSharedPreferences("pluinfo", Context.MODE_PRIVATE);
        // With nothing saved, the null default reaches Gson.fromJson, which returns null for a
        // null string.
        String json = sharedInfo.getString("plulistinfo", null);
        Gson gson = new Gson();
        return gson.fromJson(json, PluginListInfo.class);
    }

    /**
     * 从配置文件中获取插件版本信息
     * 
     * @param context
     * @return
     */
    public static HashMap<String, PluginListInfo.PluginVersionInfo> getPluginInfos(Context context) {
        SharedPreferences sharedInfo = context.getSharedPreferences("pluinfo", Context.MODE_PRIVATE);
        String json = sharedInfo.getString("plulistinfo", "");

        // If parsing yields null, callers get null rather than an empty map.
        PluginListInfo pluginListInfo = GsonUtil.GsonToBean(json, PluginListInfo.class);
        if (pluginListInfo == null) {
            return null;
        }
        return pluginListInfo.items;
    }

    /**
     * 获取插件本地的版本号
     * 
     * @param aPluginName
     * @return
     */
    public static String getPluginLocalVersion(Context context, String aPluginName) {
        try {
            String rootPath = PluginBridge.getPluginPath(context, aPluginName);
            // The version comes from config.json in the plugin root. A missing file, a read
            // failure or a null parse result all give null.
            File file = new File(rootPath, "config.json");
            if (file.exists()) {
                String json = FileHelper.readFile(file, "UTF-8");
                PluginLocalVersionInfo pluginLocalVersionInfo = GsonUtil.GsonToBean(json, PluginLocalVersionInfo.class);
                if (pluginLocalVersionInfo != null) {
                    return pluginLocalVersionInfo.version;
                }
            }
        }
        catch (IOException e) {
        }
        return null;
    }

    /**
     * 获取线上配置文件的版本更新内容
     * 
     * @param aPluginName
     * @return
     */
    public static PluginListInfo.PluginVersionInfo getPluginOnLineVersionInfo(Context context, String aPluginName) {
        HashMap<String, PluginListInfo.PluginVersionInfo> pluginInfos = getPluginInfos(context);
        if (pluginInfos == null) {
            return null;
        }
        return pluginInfos.get(aPluginName);
    }

    /**
     * 判断插件是否存在，且插件被正确安装上
     * 
     * @param context
     * @param aPluginName
     * @return
     */
    public static boolean isInstallPlugin(Context context, String aPluginName) {
        // The plugin root must exist, and validatePluginFolder must also find www/index.html under
        // it.
        File pluFile = PluginBridge.getPluginFile(context, aPluginName);
        if (!pluFile.exists()) { // 插件根不存在
            return false;
        }
        else {
            boolean valid = validatePluginFolder(context, aPluginName);
            if (valid) {
                return true;
            }
            else { // 插件内文件不完整
                return false;
            }
        }
    }

    /**
     * 判断在线配置文件是否含有这个插件的版本信息，如果有判断本地版本是不是需要更新
     * 
     * @param aPluginName
     * @return
     */
    public static boolean needSysnOnlineVersion(Context context, String aPluginName) {
        PluginListInfo.PluginVersionInfo pluginOnLineInfo = getPluginOnLineVersionInfo(context, aPluginName);
        if (pluginOnLineInfo == null) { // 指定插件在线版本信息不存在 无效
            return false;
        }
        // A null local version, from a missing or unreadable config.json, always means an update
        // is needed once an online entry exists.
        String localVersion = getPluginLocalVersion(context, aPluginName);
        // 在线插件版本跟本地的插件版本不一样就需要更新了
        if (localVersion == null || !StringUtil.equals(pluginOnLineInfo.appversion.trim(), localVersion.trim())) {
            return true;
        }
        else
            return false;
    }

    /**
     * 保存在线配置文件信息
     * 
     * @param context
     * @return
     */
    public static synchronized void setPluginInfos(Context context, String aPluinfo) {
        SharedPreferences sharedInfo = context.getSharedPreferences("pluinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedInfo.edit();
        editor.putString("plulistinfo", aPluinfo);
        // commit writes to storage before returning. The method is synchronized, so two saves
        // cannot interleave their edits.
        editor.commit();
    }

    /**
     * 验证插件文件夹，存在即成功
     *
     * @param context
     * @param aPluginName
     * @return
     */
    public static boolean validatePluginFolder(Context context, String aPluginName) {
        // Succeeds only when the file <root>/www/index.html exists. Only existence is checked, not
        // contents.
        File pluFile = PluginBridge.getPluginFile(context, aPluginName);
        if (pluFile.exists()) {
            File pluginFolderFile = new File(pluFile, LAConfig.PLUGIN_APP_MAIN_FOLDER);
            if (pluginFolderFile.exists()) {
                File indexFile = new File(pluginFolderFile, LAConfig.PLUGIN_APP_START_PAGE);
                if (indexFile.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

}
