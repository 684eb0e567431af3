package com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.looping;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that turns to the next page every interval while auto-scroll runs; after the last
 * page it goes back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;

    private boolean autoScroll = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The task reposts itself until stopAutoScroll removes it, and a new interval applies
            // from the next turn.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time between two page turns, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Starts auto-scroll; the first turn comes after delayTimeInMills.
     */
    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        // Removing first keeps repeated starts from running two loops.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count;
        // With no adapter or a single page the turn is skipped, but the task keeps reposting.
        if (adapter == null || (count = adapter.getCount()) <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Forward turns animate; the wrap jumps without animation: with 3 pages, page 2 goes
        // straight to 0.
        setCurrentItem(next >= count ? 0 : next, next < count);
    }
}
