package com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Marks a row that the list and grid decorations leave without divider or spacing, such as the
 * load-more row.
 */
public class NonDividerViewHolder extends RecyclerView.ViewHolder {

    /**
     * The type itself is the marker; it adds nothing to ViewHolder.
     */
    public NonDividerViewHolder(View itemView) {
        super(itemView);
    }
}
