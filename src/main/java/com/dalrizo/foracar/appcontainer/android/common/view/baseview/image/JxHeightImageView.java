package com.dalrizo.foracar.appcontainer.android.common.view.baseview.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按大小自适应视图大小
 */
public class JxHeightImageView extends ImageView {
    public JxHeightImageView(Context context) {
        super(context);
    }

    public JxHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JxHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width follows the drawable's intrinsic width unless the width spec is EXACTLY; height is
     * always derived from the drawable's aspect ratio, and the height spec is never applied.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取对应的模式
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int intrinsicHeight;
        int intrinsicWidth;
        //获取大小
        Drawable mDrawable = getDrawable();
        intrinsicHeight = 0;
        intrinsicWidth = 0;
        if (mDrawable != null) {
            intrinsicWidth = mDrawable.getIntrinsicWidth();
            if (mode == MeasureSpec.EXACTLY) {
                intrinsicWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            // Height keeps the drawable's aspect ratio, e.g. a 200x100 drawable under an EXACTLY
            // width of 400 gives a height of 200. The float math avoids integer truncation before
            // the division.
            intrinsicHeight = (int) (mDrawable.getIntrinsicHeight() * intrinsicWidth * 1.0f / mDrawable.getIntrinsicWidth());
        }
        // With no drawable both sizes stay 0, so the view takes no space; a drawable without an
        // intrinsic size (-1, such as a colour) gives no negative size either.
        setMeasuredDimension(Math.max(0, intrinsicWidth), Math.max(0, intrinsicHeight));
    }

}
