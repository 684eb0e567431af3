/*
 * Launcher screen. On create it has StartupPresenter check the first run and start its work, and
 * shows a cached splash image if one exists. After a delay it opens GuideActivity or
 * CarMainActivity and finishes. The delay is zero unless a splash file was found, in which case it
 * is the stored count-down in seconds.
 */
package com.dalrizo.foracar.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.startup.StartupPresenter;

import java.io.File;

/**
 * 启动页: 设备激活与系统配置, 缓存的闪屏图按倒计时展示, 然后进入引导页(本版本首次)或首页
 */
public class SplashActivity extends Activity implements ActivityContract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StartupPresenter presenter = new StartupPresenter(this);
        presenter.checkFirstRun();
        presenter.start();
        int countDown = 0;
        String root = AppUtil.getInstance().getFileRoot(this);
        // The JPG is tried before the GIF, and only the first existing file is shown. The stored
        // count-down is read only when a file exists: a stored 3 gives 3000 ms, while no file
        // gives 0 ms and the next screen opens on the next main-loop pass.
        for (String name : new String[]{"carSplash.jpg", "carSplash.gif"}) {
            File splash = new File(root, name);
            if (splash.exists()) {
                Glide.with(this).load(splash).into((ImageView) findViewById(R.id.img_splash));
                countDown = (int) SharedPreferencesHelper.getInstance().getData("splash_count_down", 0);
                break;
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first-run flag is stored under the version name and defaults to true, so a
                // version that has no stored value goes to the guide.
                boolean firstRun = (boolean) SharedPreferencesHelper.getInstance().getData(AppInfo.versionName, true);
                startActivity(new Intent(SplashActivity.this, firstRun ? GuideActivity.class : CarMainActivity.class));
                finish();
            }
        }, countDown * 1000L);
    }
}
