/*
 * Hands out view ids, using View.generateViewId from JELLY_BEAN_MR1 on and a shared atomic counter
 * below that.
 */
package com.dalrizo.foracar.appcontainer.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成 View 的 ID。
 */
public class ViewIdGenerator {
    private static final AtomicInteger idCounter = new AtomicInteger(1);


    @SuppressLint("NewApi")
    public static int generateId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Retries until compareAndSet succeeds, so two threads cannot claim the same counter
            // value; results stay within 1..0x00ffffff.
            for (; ; ) {
                final int result = idCounter.get();
                int newValue = result + 1;
                if (newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
