/*
 * Caches at most one dialog per Activity and dialog class. Each dialog is created on first request
 * through its public constructor that takes an Activity. Entries live in a WeakHashMap keyed by
 * Activity, so they can disappear once nothing else holds the Activity. The instance dismiss()
 * also drops the entries of Activities that are finishing.
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个 Activity 每种 Dialog 只保留一个实例
 */
public class DialogManager {

    private static DialogManager instance;

    /**
     * The outer map is weakly keyed by Activity; the inner map links each dialog class to its
     * single instance.
     */
    private final Map<Activity, Map<Class<?>, BaseDialog>> dialogs = new WeakHashMap<>();

    /** 还没有取过任何 Dialog 时为 null */
    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * 取 activity 的 clazz 类型 Dialog，第一次时通过 (Activity) 构造函数创建
     */
    public static synchronized <T extends BaseDialog> T get(Activity activity, Class<T> clazz) {
        if (instance == null) {
            instance = new DialogManager();
        }
        Map<Class<?>, BaseDialog> map = instance.dialogs.get(activity);
        if (map == null) {
            map = new HashMap<>();
            instance.dialogs.put(activity, map);
        }
        BaseDialog dialog = map.get(clazz);
        if (dialog == null) {
            try {
                // Any failure, such as a missing public (Activity) constructor or a constructor
                // that throws, is rethrown as IllegalArgumentException with the cause attached.
                dialog = clazz.getConstructor(Activity.class).newInstance(activity);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
            }
            map.put(clazz, dialog);
        }
        // The map is keyed by clazz, and the stored dialog was created from that same clazz, so
        // this cast matches the stored object.
        return clazz.cast(dialog);
    }

    /** 关闭 activity 正在显示的所有 Dialog */
    public static void dismiss(Activity activity) {
        if (instance == null || activity == null) {
            return;
        }
        Map<Class<?>, BaseDialog> map = instance.dialogs.get(activity);
        if (map == null) {
            return;
        }
        // Loops over a copy, so changes made to the map during a dismissal do not disturb the
        // loop. Dialogs that are not showing are left alone.
        for (BaseDialog dialog : new ArrayList<>(map.values())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** 每次 Dialog 关闭时调用：释放已经 finish 的 Activity 的 Dialog */
    public synchronized void dismiss() {
        Iterator<Activity> it = dialogs.keySet().iterator();
        while (it.hasNext()) {
            // Only finishing Activities lose their dialog map; all others keep theirs.
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
    }
}
