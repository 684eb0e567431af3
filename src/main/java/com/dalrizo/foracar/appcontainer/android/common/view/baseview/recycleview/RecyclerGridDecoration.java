package com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing for grids: rows get full spacing above them, and each column takes an equal share of
 * the gaps between the columns.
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
     * Spacing of spacing px between rows and between columns, painted in spacingColor; the edges
     * above the first and below the last row only when asked for.
     */
    public RecyclerGridDecoration(int spacing, int spacingColor, boolean includeTopEdge, boolean includeBottomEdge) {
        this.spacing = spacing;
        this.includeTopEdge = includeTopEdge;
        this.includeBottomEdge = includeBottomEdge;
        dividerPaint = new Paint();
        dividerPaint.setColor(spacingColor);
    }

    /**
     * 获取列右侧间隔
     */
    protected int getRightSpacing(RecyclerView parent, View view) {
        // Column c of n takes c/n of the spacing on its left and the rest of its share on its
        // right, so every gap is spacing and all columns are equally wide. For example, 3 columns
        // and a spacing of 9 give 0|6, 3|3 and 6|0.
        return spacing - (getColumn(parent, view) + 1) * spacing / getSpanCount(parent);
    }

    /**
     * 获取列左侧间隔
     */
    protected int getLeftSpacing(RecyclerView parent, View view) {
        return getColumn(parent, view) * spacing / getSpanCount(parent);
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
     * 所在列
     */
    protected int getColumn(RecyclerView parent, View view) {
        return parent.getChildLayoutPosition(view) % getSpanCount(parent);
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
        // The start index of the last row. For example, 10 items over 3 columns gives 9, and 9
        // items over 3 columns gives 6.
        int remainder = parent.getAdapter().getItemCount() % getSpanCount(parent);
        int lastRowCount = parent.getAdapter().getItemCount() - (remainder == 0 ? getSpanCount(parent) : remainder);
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
            outRect.right = getRightSpacing(parent, view);
            return;
        }

        // 如果是最后列
        if (isLastColumn(parent, view)) {
            outRect.left = getLeftSpacing(parent, view);
        } else {
            outRect.right = getRightSpacing(parent, view);
            outRect.left = getLeftSpacing(parent, view);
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
            final int dividerTop = child.getTop() - layoutParams.topMargin;

            // 分割线底部
            final int dividerBottom = child.getBottom() + layoutParams.bottomMargin;

            // child view 左右位置
            final int childLeft = child.getLeft() - layoutParams.leftMargin;
            final int childRight = child.getRight() + layoutParams.rightMargin;

            // 绘制顶部间隔
            canvas.drawRect(left, dividerTop - spacing, right, dividerTop, dividerPaint);


            // 第一列
            if (isFirstColumn(parent, child)) {
                canvas.drawRect(childRight, dividerTop, childRight + getRightSpacing(parent, child), dividerBottom, dividerPaint);
            } else if (isLastColumn(parent, child)) {
                canvas.drawRect(childLeft - getLeftSpacing(parent, child), dividerTop, childLeft, dividerBottom, dividerPaint);
            } else {
                canvas.drawRect(childRight, dividerTop, childRight + getRightSpacing(parent, child), dividerBottom, dividerPaint);
                canvas.drawRect(childLeft - getLeftSpacing(parent, child), dividerTop, childLeft, dividerBottom, dividerPaint);
            }

            // 绘制底部间隔
            if (this.isLastRow(parent, child)) {
                canvas.drawRect(left, dividerBottom, right, dividerBottom + spacing, dividerPaint);
            }
        }

    }


}
