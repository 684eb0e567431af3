/*
 * TextView that always reports itself as focused, so marquee scrolling runs without real input
 * focus. onFocusChanged passes on only gained focus, so TextView never handles a focus loss.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持跑马灯显示功能的TextView
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // A false value is swallowed here, so losing focus does not reach TextView.
        if(focused){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }
}
