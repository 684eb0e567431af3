/*
 * Shows toasts from a string or a string resource. Notice toasts use LENGTH_LONG, while the plain
 * and success variants use LENGTH_SHORT and behave the same way.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    /** 普通提示 */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the resource id through the given context, then passes the text to the string
     * overload.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** 提醒类提示 (失败、输入有误等) */
    public static void showNoticeToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showNoticeToast(Context context, int resId) {
        showNoticeToast(context, context.getString(resId));
    }

    /** 操作成功提示 */
    public static void showOperateSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showOperateSuccess(Context context, int resId) {
        showOperateSuccess(context, context.getString(resId));
    }
}
