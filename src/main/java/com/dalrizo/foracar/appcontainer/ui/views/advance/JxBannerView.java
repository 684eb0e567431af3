/*
 * Hosts an auto-scrolling ViewPager that fills a FrameLayout and reports window attach and detach
 * as visibility changes to a single listener. The pager field is public so callers can control
 * auto-scroll on it directly, while adapter and page-change listener calls are forwarded to it.
 */
package com.dalrizo.foracar.appcontainer.ui.views.advance;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.looping.AutoScrollViewPager;

public class JxBannerView extends FrameLayout {

    /**
     * Added as the first child, so views added later, such as an indicator, draw on top of it.
     */
    public AutoScrollViewPager viewPager;
    private JxBannerView.OnBannerDisplayListener displayListener;

    public JxBannerView(Context context) {
        super(context);
        initViewPager(context);
    }

    private void initViewPager(Context context) {
        viewPager = new AutoScrollViewPager(context);
        addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    /**
     * Before a display listener is set (the banner sets it when its data is bound), attach and
     * detach are not reported.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (displayListener != null) displayListener.onVisibilityChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reported before the superclass detach, the reverse of the attach order.
        if (displayListener != null) displayListener.onVisibilityChanged(false);
        super.onDetachedFromWindow();
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the reports.
     */
    public void setOnBannerDisplayListener(JxBannerView.OnBannerDisplayListener li) {
        displayListener = li;
    }

    public interface OnBannerDisplayListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
