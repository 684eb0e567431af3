/*
 * A RelativeLayout that first measures itself through RelativeLayout. It then measures every child
 * again with the layout's own width and height specs, so each child is sized against the full
 * space given to the layout.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 文字滚动布局
 */
public class TextMoveLayout extends RelativeLayout {
    public TextMoveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMoveLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childview = getChildAt(i);
            // The parent's specs are passed on unchanged, so the child's own layout params and any
            // padding are not applied here.
            childview.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
