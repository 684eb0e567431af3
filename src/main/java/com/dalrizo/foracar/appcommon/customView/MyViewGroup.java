package com.dalrizo.foracar.appcommon.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 文字流式布局
 */
public class MyViewGroup extends ViewGroup {
    /**
     * Horizontal gap between children and also the vertical gap between rows; measure and layout
     * both read it, so change it before the next measure pass.
     */
    private int VIEW_MARGIN = 16;//view之间的间隔
    /**
     * Extra horizontal spacing added before every child except the first in the row that started
     * at index 0; wrapped rows do not add it to their first child.
     */
    private int jiange = 8;

    public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewGroup(Context context) {
        super(context);
    }

    /**
     * Parameters are left, top, right, bottom in the parent's coordinates (made local below). Each child is placed by
     * its right/bottom edge, so left and top hold the running right and bottom edges.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // child.layout takes coordinates local to this view, so the bounds are shifted to start at 0.
        r -= l; b -= t; l = 0; t = 0;
        int left = l;
        int top = t;

        int childCount = getChildCount();
        int row = 0;
        int heightc = 0;

        for (int j = 0; j < childCount; j++) {
            View child = getChildAt(j);
            int cW = child.getMeasuredWidth();
            int cH = child.getMeasuredHeight();
            // Row height is taken from the current child, so rows assume every child has the same
            // height as the one being placed.
            heightc = cH;

            if (j == 0) {
                left = left + VIEW_MARGIN + cW;
            } else {
                left = left + VIEW_MARGIN + cW + jiange;
            }


            // Bottom edge of the current row. Example: height 40, margin 16, row 1 gives t + 56 +
            // 16 + 40 = t + 112.
            top = t + (heightc + VIEW_MARGIN) * row + VIEW_MARGIN + heightc;

            // 超出右边界则换行
            if (left > r) {
                row++;
                // The wrapped child starts a new row and gets no extra spacing, matching the reset
                // in onMeasure.
                left = l + VIEW_MARGIN + cW;
                top = t + (heightc + VIEW_MARGIN) * row + VIEW_MARGIN + heightc;
            }
            // left and top are the child's right and bottom edges, so subtract its size to get the
            // top-left corner.
            child.layout(left - cW, top - heightc, left, top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightc = 0;
        int count = 0;
        // rowCount starts at 1, so even with no children the height is one row.
        int rowCount = 1;
        int rowStart = 1;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // rowStart starts at 1, so i % rowStart is 0 for i == 0, and only the first child skips
            // the extra spacing.
            if (i == 0 && i % rowStart == 0) {
                count = count + child.getMeasuredWidth() + VIEW_MARGIN;
            } else {
                count = count + child.getMeasuredWidth() + VIEW_MARGIN + jiange;
            }

            heightc = child.getMeasuredHeight();
            // Wrapping here uses >= against the full width, while onLayout uses > against the
            // right edge, so the row counts can differ at the boundary.
            if (count >= width) {
                rowCount++;
                rowStart = i;
                count = 0 + child.getMeasuredWidth() + VIEW_MARGIN;
            }
        }
        // Height is the row count times the last child's height plus margin. Example: 3 rows,
        // height 40, margin 16 gives 168.
        int height = (heightc + VIEW_MARGIN) * rowCount;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setJiange(int jiange) {
        this.jiange = jiange;
    }

    public void setVIEW_MARGIN(int VIEW_MARGIN) {
        this.VIEW_MARGIN = VIEW_MARGIN;
    }
}
