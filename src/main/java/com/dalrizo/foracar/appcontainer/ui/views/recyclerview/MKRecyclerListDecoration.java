/*
 * Draws list dividers through the shared RecyclerListDecoration. It leaves out the adapter's own
 * header and footer rows, NonDividerViewHolder rows, and every item that is a component's header
 * or footer, so only component elements get dividers.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.RecyclerListDecoration;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter.NonDividerViewHolder;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.model.ComponentData;

public class MKRecyclerListDecoration extends RecyclerListDecoration {
    private MKRecyclerView recyclerView;

    public MKRecyclerListDecoration(MKRecyclerView recyclerView, int dividerHeight, int dividerColor, int leftMargin, int rightMargin) {
        super(dividerHeight, dividerColor, leftMargin, rightMargin);
        this.recyclerView = recyclerView;
    }

    protected boolean isHeaderOrFooter(int position) {
        if (recyclerView.components != null && recyclerView.adapter != null) {
            for (int i = 0; i < recyclerView.components.size(); i++) {
                ComponentData component = recyclerView.components.get(i);
                // Compared by reference: setData puts the components' own header and footer
                // objects into the item list, so an element with equal content is not taken for
                // one.
                if (component.footer == recyclerView.adapter.getItem(position)
                        || component.header == recyclerView.adapter.getItem(position)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean shouldSkipItem(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view);
        // The layout position is turned into a data position first, since isHeaderOrFooter takes
        // an index into the data items.
        return recyclerView.adapter.isHeader(position) || recyclerView.adapter.isFooter(position) || isNonDividerItem(parent, view) || isHeaderOrFooter(recyclerView.adapter.getDataPosition(position));
    }

    @Override
    protected boolean isNonDividerItem(RecyclerView parent, View child) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);

        if (vh instanceof NonDividerViewHolder) {
            return true;
        }

        return false;
    }
}
