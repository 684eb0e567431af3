// Stand-in for the Weex SDK (not served): keeps the adapters of InitConfig and the registered module classes.
// There is no JS engine; WXSDKInstance.callModuleMethod plays the part of JS calling a module.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static InitConfig sConfig;
    private static boolean sInitialized;

    /**
     * Only stores the application and config; Weex also starts its JS framework here, so
     * isInitialized is true at once.
     */
    public static synchronized void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        sConfig = config;
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Registers a module class under the name JS uses. The engine creates one object of it per
     * WXSDKInstance, so it needs a public no-arg constructor.
     */
    public static synchronized boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleName.length() == 0 || moduleClass == null) {
            return false;
        }
        try {
            moduleClass.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new WXException("module " + moduleName + ": " + moduleClass.getName() + " has no public no-arg constructor");
        }
        sModules.put(moduleName, moduleClass);
        return true;
    }

    public static synchronized Class<? extends WXModule> getModuleClass(String moduleName) {
        return sModules.get(moduleName);
    }

    public static IWXHttpAdapter getIWXHttpAdapter() {
        return sConfig == null ? null : sConfig.getHttpAdapter();
    }

    public static IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return sConfig == null ? null : sConfig.getImgAdapter();
    }
}
