/*
 * Feeds the row and column tests of the shared RecyclerGridDecoration, which takes the spacing,
 * its colour and the edge flags. Each test uses the item's index within its component from
 * MKRecyclerView.locate, not its adapter position, so each component lays out its own grid.
 * Headers, footers, NonDividerViewHolder rows and full-width rows are skipped.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.RecyclerGridDecoration;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter.NonDividerViewHolder;

public class MKRecyclerGridSpaceDecoration extends RecyclerGridDecoration {
    private MKRecyclerView recyclerView;

    public MKRecyclerGridSpaceDecoration(MKRecyclerView recyclerView, int spacing, int spacingColor, boolean includeTopEdge, boolean includeBottomEdge) {
        super(spacing, spacingColor, includeTopEdge, includeBottomEdge);
        this.recyclerView = recyclerView;
    }

    @Override
    protected boolean shouldSkipItem(RecyclerView parent, View view) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // The list's own header and footer are no component items.
        if (isNonDividerItem(parent, view) || recyclerView.adapter.isHeader(adapterPosition) || recyclerView.adapter.isFooter(adapterPosition)) {
            return true;
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int position = parent.getChildLayoutPosition(view);
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            // An item covering all columns counts as a full-width row and is left out.
            return layoutManager.getSpanSizeLookup().getSpanSize(position) == getSpanCount(parent);
        }

        return false;
    }

    @Override
    protected boolean isFirstRow(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        int dataPosition = recyclerView.locate(position)[1];
        return dataPosition < getSpanCount(parent);
    }

    @Override
    protected int getColumn(RecyclerView parent, View child) {
        // Index within the component modulo span count: with 3 spans, element 5 is in column 2.
        return recyclerView.locate(parent.getChildAdapterPosition(child))[1] % getSpanCount(parent);
    }

    @Override
    protected boolean isFirstColumn(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        int dataPosition = recyclerView.locate(position)[1];
        return dataPosition % getSpanCount(parent) == 0;
    }

    @Override
    protected boolean isLastColumn(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        int dataPosition = recyclerView.locate(position)[1];
        // With 3 spans, elements 2, 5 and 8 are last. A component whose element count is not a
        // multiple of the span count ends on a row with no last-column item.
        return (dataPosition + 1) % getSpanCount(parent) == 0;
    }

    protected boolean isNonDividerItem(RecyclerView parent, View child) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);

        if (vh instanceof NonDividerViewHolder) {
            return true;
        }

        return false;
    }
}
