/*
 * ViewPager whose swiping can be switched off: when it is disabled, both touch methods return
 * false, so no swipe is intercepted or handled and touch events go to children or parents.
 */
package com.dalrizo.foracar.appcontainer.ui.views.advance;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class JxViewPager extends ViewPager {

    private boolean slideEnabled = true;

    public JxViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    public void setEnableSlide(boolean isEnabled) {
        slideEnabled = isEnabled;
    }
}
