/*
 * Lazily created singleton that keeps a stack of activities so they can be finished by class, by
 * count from the top, or one at a time. The stack is created only on the first push, so push must
 * run before any other method is used. Pushes add to the top, and currentActivity reads the top
 * element.
 */
package com.dalrizo.foracar.appcommon.activity;

import android.app.Activity;

import com.dalrizo.foracar.appcommon.utils.LogUtil;

import java.util.Iterator;
import java.util.Stack;

/**
 * @description activity栈管理
 */
public class ActivityStack {

    private static ActivityStack instance;
    private Stack<Activity> activities;

    private ActivityStack() {

    }


    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    /**
     * The iterator's remove is used so the stack can shrink during the loop without a
     * ConcurrentModificationException. Matching uses exact class equality, so subclasses of cls
     * are left alone.
     */
    public void finishByClass(Class<?> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                if (activity != null) {
                    iterator.remove();
                    activity.finish();
                }

            }
        }
    }


    /**
     * The sign of number is dropped and the value is capped at the stack size. Pops happen only
     * while more than one entry remains, so the bottom activity is never finished. For example,
     * with 3 entries popTo(5) becomes 3, pops two, and skips the third iteration. The result is
     * always true.
     */
    public boolean popTo(int number) {

        number = Math.abs(number);
        int count = activities.size();
        number = (number > count) ? count : number;

        for (int i = 0; i < number; i++) {
            if (activities.size() > 1) {
                Activity activity = activities.pop();
                if (activity != null) {
                    activity.finish();
                }
                LogUtil.i("3. pop activity stack - " + activity.getTaskId());
            }
        }
        // If the new top has no base context, it is dropped from the stack without calling finish.
        if (!activities.isEmpty()) {
            Activity activity = activities.peek();
            if (activity != null && activity.getBaseContext() == null) {
                activities.pop();
                LogUtil.i("4. pop activity stack - " + activity.getTaskId());
            }
        }
        logStack();
        return true;
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Stack.remove takes out only the first entry equal to the activity.
            activities.remove(activity);
        }
    }

    public void finishCurrent() {
        Activity activity = currentActivity();
        finishActivity(activity);
    }

    public void logStack() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < activities.size(); i++) {
            buffer.append("position-" + i + "  activity id-" + activities.get(i).getTaskId() + "\n");
        }
        LogUtil.i("Activity Stack ---- " + buffer.toString());
    }
}
