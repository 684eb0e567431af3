/*
 * Vertical list divider. getItemOffsets reserves dividerHeight px below each item, and onDraw
 * paints a bar of that height in the reserved space, beneath the items. Both go through
 * shouldSkipItem, so an item whose view holder is a NonDividerViewHolder gets neither the space
 * nor the bar.
 */
package com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter.NonDividerViewHolder;

public class RecyclerListDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分割线高度.
     */
    private int dividerHeight;

    /**
     * 左边距
     */
    private int leftMargin;

    /**
     * 右边距
     */
    private int rightMargin;

    /**
     * 分割线画笔
     */
    private Paint dividerPaint;

    /**
     * A divider of dividerHeight px and dividerColor under each row, indented by the margins.
     */
    public RecyclerListDecoration(int dividerHeight, int dividerColor, int leftMargin, int rightMargin) {
        this.dividerHeight = dividerHeight;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }


    /**
     * 绘制分割线.
     */
    private void drawDividers(Canvas canvas, RecyclerView parent) {

        if (dividerPaint == null) {
            return;
        }

        // View 的左右边,
        final int left = parent.getPaddingLeft();
        // The bar spans the list's inner width between its paddings, shortened by leftMargin and
        // rightMargin. For example, a 400 px wide list with 16 px padding on each side and margins
        // of 10 gives a bar from 26 to 374.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // 获取 RecycleView 的子 View的数量
        final int childSize = parent.getChildCount();

        // Only the children attached at the moment are visited.
        for (int i = 0; i < childSize; i++) {
            // 获取子 View
            View child = parent.getChildAt(i);
            // 是否跳过绘制
            if (shouldSkipItem(parent, child)) {
                // 跳过本次绘制
                continue;
            }
            // 布局参数
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 分割线顶部
            final int top = child.getBottom() + layoutParams.bottomMargin;
            // 底部
            final int bottom = top + dividerHeight;
            // The bar starts at the child's bottom edge plus its bottom margin, which is where the
            // offset from getItemOffsets places the reserved space.
            canvas.drawRect(left + leftMargin,
                    top,
                    right - rightMargin,
                    bottom,
                    dividerPaint);
        }
    }

    /**
     * 是否跳绘制的页子项
     */
    protected boolean shouldSkipItem(RecyclerView parent, View view) {
        // 不绘制分割线
        if (isNonDividerItem(parent, view)) {
            return true;
        }
        return false;
    }

    /**
     * item是否不自动绘制分割线.
     */
    protected boolean isNonDividerItem(RecyclerView parent, View view) {
        // 非分割线的Item
        if (parent.getChildViewHolder(view) instanceof NonDividerViewHolder) {
            return true;
        }
        return false;
    }

    /**
     * 设置分割线高度
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 跳过部分子项的分割线绘制
        if (this.shouldSkipItem(parent, view)) {
            // A skipped item leaves outRect untouched, so it adds no divider space.
            return;
        }
        // 分割线高度
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // 绘制分割线.
        drawDividers(canvas, parent);
    }
}
