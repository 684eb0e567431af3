/*
 * Application class that saves itself in a static field, sets up the context and shared-preference
 * helpers, and starts the X5 preload service between those two steps. getInstance returns null
 * until onCreate has run.
 */
package com.dalrizo.foracar.appcommon;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.dalrizo.foracar.appcommon.biz.PreLoadX5Service;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;

/**
 * Description 全局配置
 */
public class AppApplication extends MultiDexApplication {

    private static AppApplication instance;

    public static AppApplication getInstance(){
        return instance;
    }

    private void startPreloadService() {
        Intent it = new Intent(this, PreLoadX5Service.class);
        startService(it);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the preload service starts because that service passes getInstance()
        // to the X5 SDK.
        instance = this;
        ContextUtil.init(this);
        // A failure to start the service is only printed, so SharedPreferencesHelper.init below
        // still runs.
        try {
            startPreloadService();
        }catch (Exception e){
            e.printStackTrace();
        }

        SharedPreferencesHelper.init(this);

    }
}
