/*
 * Tracks the Application and the live Activities through lifecycle callbacks registered in init;
 * before init, getContext returns null and getActivity finds no Activity. An Activity moves to the
 * end of the list when it is created or resumed and leaves the list when destroyed. The last entry
 * is therefore the most recently created or resumed Activity that is still alive.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局 Context 和当前(最上层) Activity。init 由 AppApplication.onCreate 调用，
 * 通过 ActivityLifecycleCallbacks 自己跟踪 Activity。
 */
public class ContextUtil {

    private static Application application;
    /** 存活的 Activity，最后一个是最近创建或恢复的 */
    private static final List<Activity> activities = new ArrayList<>();

    public static void init(Application app) {
        application = app;
        // Only the created, resumed and destroyed callbacks update the list; the others do
        // nothing.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destruction is the only way out of the list, so each Activity stays referenced
                // until it is destroyed.
                activities.remove(activity);
            }
        });
    }

    private static void toTop(Activity activity) {
        // Removing before adding keeps each Activity in the list once.
        activities.remove(activity);
        activities.add(activity);
    }

    /** Application context */
    public static Context getContext() {
        // null until init has run.
        return application;
    }

    /** 当前最上层的 Activity，没有时为 null */
    public static Activity getActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
