/*
 * Colours an activity's status bar. setStatusBarColor turns a colour resource into a colour value
 * and passes it to setColor. setColor does nothing for a null activity or below Lollipop;
 * otherwise it switches the window from a translucent status bar to one whose background it draws,
 * then applies the colour.
 */
package com.dalrizo.foracar.baseviewmodule.download;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     */
    public static void setColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar colour only shows once the translucent flag is cleared and the
        // draws-system-bar-backgrounds flag is set, so both happen before setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity   需要设置的activity
     * @param colorResId 状态栏颜色资源id
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (activity == null) {
            return;
        }
        setColor(activity, activity.getResources().getColor(colorResId));
    }
}
