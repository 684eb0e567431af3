/*
 * Draws grid lines around items in a grid or staggered grid. Rows and columns are counted within
 * each item's own component through MKRecyclerView.locate, so every component starts its grid
 * again at row 0, column 0. getItemOffsets reserves space on the right and bottom of each cell,
 * and on the top and left only for the first row and column. onDraw paints rectangles into exactly
 * those spaces, so the two methods must stay in step. Headers, footers, NonDividerViewHolder rows
 * and full-width rows get neither space nor lines.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter.NonDividerViewHolder;

public class MKRecyclerGirdLineDecoration extends RecyclerView.ItemDecoration {
    private Paint linePaint;
    private int lineWidth;      //分割线宽度
    private MKRecyclerView recyclerView;

    public MKRecyclerGirdLineDecoration(MKRecyclerView recyclerView, int lineWidth, int lineColor) {
        this.recyclerView = recyclerView;
        this.lineWidth = lineWidth;
        linePaint = new Paint();
        linePaint.setColor(lineColor);
    }

    protected int getSpanCount(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }

        // Any other layout manager gives 0.
        return 0;
    }

    protected boolean shouldSkipItem(RecyclerView parent, View view) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // The list's own header and footer are no component items.
        if (isNonDividerItem(parent, view) || recyclerView.adapter.isHeader(adapterPosition) || recyclerView.adapter.isFooter(adapterPosition)) {
            return true;
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int position = parent.getChildLayoutPosition(view);
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            // An item spanning every column counts as a full-width row and gets no lines.
            return layoutManager.getSpanSizeLookup().getSpanSize(position) == getSpanCount(parent);
        }

        return false;
    }

    protected boolean isNonDividerItem(RecyclerView parent, View child) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);

        if (vh instanceof NonDividerViewHolder) {
            return true;
        }

        return false;
    }

    protected boolean isFirstRow(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // Index within the component from locate; a component's header or footer also gives 0
        // here.
        int dataPosition = recyclerView.locate(position)[1];
        // With 3 spans, element indexes 0 to 2 form the first row of their component.
        return dataPosition < getSpanCount(parent);
    }

    protected boolean isFirstColumn(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        int dataPosition = recyclerView.locate(position)[1];
        // With 3 spans, element 4 gives 4 % 3 = 1 and is not in the first column; element 3 gives
        // 0 and is.
        return dataPosition % getSpanCount(parent) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (shouldSkipItem(parent, view)) {
            return;
        }

        // Right and bottom always get a line and top and left only at the outer edge, so
        // neighbouring cells share one line. With 2 spans and lineWidth 1, element 0 gets 1 on all
        // four sides, element 1 gets top, right and bottom, and element 2 gets left, right and
        // bottom.
        outRect.bottom = outRect.right = lineWidth;

        if (isFirstRow(parent, view)) {
            outRect.top = lineWidth;
        }

        if (isFirstColumn(parent, view)) {
            outRect.left = lineWidth;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (linePaint == null) {
            return;
        }

        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (shouldSkipItem(parent, child)) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Bounds include the child's margins, so the lines fall in the offset space outside
            // them.
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;

            // Bottom strip under the cell, then right strip beside it, each lineWidth thick,
            // matching the offsets set for every cell.
            c.drawRect(left, bottom, right, bottom + lineWidth, linePaint);
            c.drawRect(right, top, right + lineWidth, bottom, linePaint);

            if (isFirstRow(parent, child)) {
                c.drawRect(left, top - lineWidth, right, top, linePaint);
            }

            if (isFirstColumn(parent, child)) {
                c.drawRect(left - lineWidth, top, left, bottom, linePaint);
            }
        }
    }
}
