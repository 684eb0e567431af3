/*
 * In a staggered grid, each section title item gets full-span layout params on every bind, so it
 * stretches across all columns. Other items, and other layout managers, keep their params before
 * the list binding runs.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class MKSectionGridAdapter extends MKSectionListAdapter {

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionItem(position) && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
        super.onBindItemViewHolder(holder, position);
    }
}
