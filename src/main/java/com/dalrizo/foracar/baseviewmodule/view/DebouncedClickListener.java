/*
 * Click listener that passes clicks on to onDebouncedClick, dropping repeat clicks on the same
 * view that come within 500 ms of its last passed click.
 */
package com.dalrizo.foracar.baseviewmodule.view;

import android.view.View;

/**
 * 防抖点击实现类
 */
public abstract class DebouncedClickListener implements View.OnClickListener{

    private int clickInterval = 500;

    private long lastClickTime;

    private int lastClickId;


    @Override
    public void onClick(View v) {
        // A click with the same id as the last passed one goes through only after more than 500
        // ms. Dropped clicks don't reset the timer, so taps at 0, 300 and 600 ms fire at 0 and
        // 600. A different id fires at once and becomes the new reference.
        if(lastClickId == v.getId()) {
            if(System.currentTimeMillis() - lastClickTime >clickInterval) {
                onDebouncedClick(v);
                lastClickTime = System.currentTimeMillis();
                lastClickId = v.getId();
            }
        } else {
            lastClickTime = System.currentTimeMillis();
            lastClickId = v.getId();
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
