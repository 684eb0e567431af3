/*
 * Started service that initialises the X5 web kernel SDK (QbSdk) on a new thread for each start.
 * initX5 enables the faster multidex class loader setting and allows kernel download without
 * Wi-Fi. It then calls initX5Environment with the application instance and a callback that only
 * logs whether the X5 core loaded. Any exception is printed and ignored. It depends on
 * AppApplication having set its instance before starting this service.
 */
package com.dalrizo.foracar.appcommon.biz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.dalrizo.foracar.appcommon.AppApplication;

import java.util.HashMap;

public class PreLoadX5Service extends Service {

    public void initX5() {

        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("use_speedy_classloader", true);  // 允许加载速度更快的多dex classLoader
            QbSdk.initTbsSettings(map);
            // 允许非wifi网络下载x5内核
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                    Log.d("app", " onViewInitFinished is " + isX5Core);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            // x5内核初始化接口
            QbSdk.initX5Environment(AppApplication.getInstance(), cb);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * This runs off the main thread so SDK setup doesn't block onStartCommand.
     */
    Runnable initTask = new Runnable() {
        @Override
        public void run() {
            initX5();
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread t = new Thread(initTask);
        t.start();
        // START_NOT_STICKY means a killed service is not restarted, so initialisation is not
        // retried.
        return START_NOT_STICKY;
    }
}
