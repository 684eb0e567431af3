package com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing for grids: rows get full spacing above them, and columns split the spacing into a wide
 * part (2/3) for the edge columns and a narrow part (1/3) on each side of the middle ones.
 */
public class RecyclerGridDecoration extends RecyclerView.ItemDecoration {


    /**
     * 分割线间的间隔,和分割线自身的宽度相同
     */
    private int spacing;

    /**
     * 是否绘制顶部
     */
    private boolean includeTopEdge;

    /**
     * 是否绘制底部
     */
    private boolean includeBottomEdge;

    /**
     * 分割线的画笔
     */
    private Paint dividerPaint;

    /**
     * 获取最大一列间隔
     */
    protected int getWideSpacing() {
        // At least 1 pixel. For example, a spacing of 9 gives 6, and a spacing of 1 gives 1, not
        // 0.
        return spacing * 2.0f / 3.0f < 1 ? 1 : (int) (spacing * 2.0f / 3.0f);
    }

    /**
     * 获取最小一列间隔
     */
    protected int getNarrowSpacing() {
        // At least 1 pixel. For example, a spacing of 9 gives 3, and a spacing of 2 gives 1.
        return spacing * 1.0f / 3.0f < 1 ? 1 : (int) (spacing * 1.0f / 3.0f);
    }

    /**
     * 获取列数
     */
    protected int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount;

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else {
            // 0 for any manager other than a grid. The row and column checks divide by this value
            // and would then throw.
            return 0;
        }

        return spanCount;
    }

    /**
     * 是否跳绘制的页子项
     */
    protected boolean shouldSkipItem(RecyclerView parent, View view) {
        return false;
    }

    /**
     * 是否第一行
     */
    protected boolean isFirstRow(RecyclerView parent, View view) {
        // Assumes every item fills one span, so layout position alone fixes the row and the
        // column.
        return parent.getChildLayoutPosition(view) < getSpanCount(parent);
    }

    /**
     * 是否第一列
     */
    protected boolean isFirstColumn(RecyclerView parent, View view) {
        return parent.getChildLayoutPosition(view) % getSpanCount(parent) == 0;
    }

    /**
     * 是否最后一列
     */
    protected boolean isLastColumn(RecyclerView parent, View view) {
        return (parent.getChildLayoutPosition(view) + 1) % getSpanCount(parent) == 0;
    }

    /**
     * 是否最后一行
     */
    protected boolean isLastRow(RecyclerView parent, View view) {
        // The start index of a partly filled last row. For example, 10 items over 3 columns gives
        // 9. When the count divides evenly, for example 9 over 3, the result equals the count and
        // no item counts as the last row.
        int lastRowCount = parent.getAdapter().getItemCount() - (parent.getAdapter().getItemCount() % getSpanCount(parent));
        return parent.getChildLayoutPosition(view) >= lastRowCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // 跳过指定项
        if (shouldSkipItem(parent, view)) {
            return;
        }

        // 第一行，且"includeTopEdge 为false"时不别要增加顶部间隔
        if (isFirstRow(parent, view) && !includeTopEdge) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        // 如果是最后一行，则需要绘制底部
        if (isLastRow(parent, view)) {
            if (includeBottomEdge) {
                outRect.bottom = spacing;
            }
        }

        // 如果是一列
        if (isFirstColumn(parent, view)) {
            // The first column gets only a right offset. With one column it is both first and
            // last, and this branch wins.
            outRect.right = getWideSpacing();
            return;
        }

        // 如果是最后列
        if (isLastColumn(parent, view)) {
            outRect.left = getWideSpacing();
        } else {
            outRect.right = getNarrowSpacing();
            outRect.left = getNarrowSpacing();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (dividerPaint == null) {
            return;
        }

        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {

            final View child = parent.getChildAt(i);

            // 是否跳过绘制
            if (this.shouldSkipItem(parent, child)) {
                // 跳过本次绘制
                continue;
            }

            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // 分割线顶部
            final int dividerTop = (int) (child.getTop() - layoutParams.topMargin);

            // 分割线底部
            final int dividerBottom = child.getBottom() + layoutParams.bottomMargin;

            // child view 左右位置
            final int childLeft = child.getLeft() + layoutParams.leftMargin;
            final int childRight = child.getRight() + layoutParams.rightMargin;

            // 绘制顶部间隔
            canvas.drawRect(left, dividerTop - spacing, right, dividerTop, dividerPaint);


            // 第一列
            if (isFirstColumn(parent, child)) {
                canvas.drawRect(childRight, dividerTop, childRight + getWideSpacing(), dividerBottom, dividerPaint);
            } else if (isLastColumn(parent, child)) {
                canvas.drawRect(childLeft - getWideSpacing(), dividerTop, childLeft, dividerBottom, dividerPaint);
            } else {
                canvas.drawRect(childRight, dividerTop, childRight + getNarrowSpacing(), dividerBottom, dividerPaint);
                canvas.drawRect(childLeft - getNarrowSpacing(), dividerTop, childLeft, dividerBottom, dividerPaint);
            }

            // 绘制底部间隔
            if (this.isLastRow(parent, child)) {
                canvas.drawRect(left, dividerBottom, right, dividerBottom + spacing, dividerPaint);
            }
        }

    }


}
