/*
 * Keeps a process-wide stack of page entries, each pairing a page id with the LABridgeActivity
 * that shows it, and finishes activities as their entries are popped. push adds to the top; pop,
 * popCount and popUntil remove from the top, finish the popped activities and then drop one more
 * top entry whose activity is null. popUntil finds an id from the top down and hands the count to
 * popCount.
 */
package com.dalrizo.foracar.appcontainer.activitymanager;

import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;

import java.util.Stack;

/**
 * 相关页面出栈入栈管理
 */

public class ActivityStack {

    public static class StackEntry {

        private String activityId;

        /**
         * May be null; such an entry is dropped without finishing anything when a pop uncovers it.
         */
        private LABridgeActivity activity;

        /**
         * @param id       LABridgeActivity Id pageId
         * @param activity this
         */
        public StackEntry(String id, LABridgeActivity activity) {
            this.activityId = id;
            this.activity = activity;
        }
    }

    private static ActivityStack instance;

    // First Entry is the firstActivity
    private Stack<StackEntry> entries = new Stack<StackEntry>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        // The null check and creation both run under the class lock, so only one instance is made.
        synchronized (ActivityStack.class) {
            if (instance == null) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }

    /**
     * 将当前对象加入栈中
     *
     * @param entry StackEntry(String, LABridgeActivity)
     */
    public void push(StackEntry entry) {
        // A null entry is ignored, but in debug mode the stack is still logged.
        if (entry != null) {
            entries.add(entry);
        }
        if (AppConfig.debugMode) {
            logStack();
        }
    }

    /**
     * 移除n个元素
     *
     * @param count 移除个数
     * @return true 移除成功
     */
    public boolean popCount(int count) {
        // A negative count is treated as its absolute value and an oversized count is clamped to
        // the stack size, so pop never runs on an empty stack; the method always returns true.
        int removeCount = Math.abs(count);
        int stackSize = entries.size();
        if (removeCount > stackSize) {
            removeCount = stackSize;
        }
        for (int i = 0; i < removeCount; i++) {
            StackEntry entry = entries.pop();
            if (entry != null && entry.activity != null) {
                entry.activity.finish();
            }
            LogUtil.i("3. pop activity stack - " + entry.activityId);
        }

        // After the pops, only one null-activity entry left on top is removed, not a run of them.
        if (!entries.isEmpty()) {
            StackEntry entry = entries.peek();
            if (entry != null && entry.activity == null) {
                entry = entries.pop();
                LogUtil.i("4. pop activity stack - " + entry.activityId);
            }
        }
        logStack();
        return true;
    }

    /**
     * 弹栈至某一页面
     *
     * @param id 某一页面ID
     * @return 找到该页面时返回true, 否则返回false
     */
    public boolean popUntil(String id) {
        boolean found = false;
        int size = entries.size();
        int count = 0;
        // Counts entries above the first match from the top: with A, B, C pushed, popUntil of A
        // counts 2 and pops C and B, leaving A on top; a match on the top entry gives 0.
        for (int i = size - 1; i >= 0; i--) {
            StackEntry entry = entries.get(i);
            if (StringUtil.equals(id, entry.activityId)) {
                found = true;
                break;
            }
            count++;
        }
        if (found) {
            return popCount(count);
        }
        LogUtil.e("Not found ID in activity stack - " + id);
        return false;
    }

    public Stack<StackEntry> getEntries() {
        return entries;
    }

    /**
     * Returns false when the stack is empty or the popped top entry is null.
     */
    public boolean pop() {
        if (!entries.isEmpty()) {
            StackEntry entry = entries.pop();
            if (entry != null) {
                if (entry.activity != null) {
                    entry.activity.finish();
                }
                LogUtil.i("1. pop activity stack - " + entry.activityId);

                if (!entries.isEmpty()) {
                    entry = entries.peek();
                    if (entry != null && entry.activity == null) {
                        entry = entries.pop();
                        LogUtil.i("2. pop activity stack - " + entry.activityId);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 记录当前栈内LABridgeActivity ID及其位置
     */
    public void logStack() {
        StringBuffer buffer = new StringBuffer();

        // Lists entries from bottom to top, with position 0 being the first one pushed.
        for (int i = 0; i < entries.size(); i++) {
            buffer.append("position-" + i + "  activity id-" + entries.get(i).activityId + "\n");
        }
        LogUtil.i("Activity Stack ---- " + buffer.toString());
    }
}
