package com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with an optional header, the data items, an optional footer and, once load-more is
 * supported, a load-more row at the end.
 * Adapter positions: [header][items...][footer][load-more]; subclasses get data positions for items.
 *
 * @param <H> header data
 * @param <T> item data
 * @param <F> footer data
 */
public abstract class LoadMoreRecyclerAdapter<H, T, F> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These negative values stay apart from item types only while getDataViewType returns other
     * values.
     */
    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_LOAD_MORE = -10003;

    /**
     * Load-more callback, called when the load-more row is shown while loading more is enabled.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected H header;

    protected List<T> items = new ArrayList<>();

    protected F footer;

    /**
     * The list this adapter is attached to.
     */
    protected RecyclerView recyclerView;

    private OnLoadMoreListener loadMoreListener;

    private boolean loadMoreEnabled;

    private boolean loading;

    private String loadingText = "";

    private String stopText = "";

    /**
     * Replaces the header, the items and the footer (null for none) and redraws the list.
     */
    public void setItems(H header, List<T> items, F footer) {
        this.header = header;
        // The list is kept, not copied, and must not be null, since getItemCount calls
        // items.size().
        this.items = items;
        this.footer = footer;
        notifyDataSetChanged();
    }

    public T getItem(int dataPosition) {
        return items.get(dataPosition);
    }

    private boolean hasHeader() {
        return header != null;
    }

    private boolean hasFooter() {
        return footer != null;
    }

    private boolean hasLoadMore() {
        return loadMoreListener != null;
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        // The footer sits right after the last item: a header and 3 items put it at position 4.
        return hasFooter() && position == (hasHeader() ? 1 : 0) + items.size();
    }

    public boolean isLoadMore(int position) {
        // The load-more row is always the last position.
        return hasLoadMore() && position == getItemCount() - 1;
    }

    /**
     * Adapter position to index in items.
     */
    public int getDataPosition(int position) {
        // Only meaningful for item positions: with a header, position 1 maps to items index 0.
        return hasHeader() ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // A header, 3 items, a footer and load-more give 6.
        return (hasHeader() ? 1 : 0) + items.size() + (hasFooter() ? 1 : 0) + (hasLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        } else if (isFooter(position)) {
            return TYPE_FOOTER;
        } else if (isLoadMore(position)) {
            return TYPE_LOAD_MORE;
        }
        return getDataViewType(getDataPosition(position));
    }

    /**
     * View type of the item at a data position.
     */
    protected int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, viewType);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, viewType);
            case TYPE_LOAD_MORE:
                TextView text = new TextView(parent.getContext());
                text.setGravity(Gravity.CENTER);
                // The padding is in raw pixels, not dp.
                text.setPadding(0, 24, 0, 24);
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // NonDividerViewHolder keeps list and grid decorations off this row.
                return new NonDividerViewHolder(text);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In a staggered grid the header, footer and load-more row span all columns, as section titles do in
        // MKSectionGridAdapter; they keep the size they were created with.
        if ((isHeader(position) || isFooter(position) || isLoadMore(position))
                && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // recyclerView is set in onAttachedToRecyclerView, so binding assumes the adapter is
            // attached.
            ViewGroup.LayoutParams size = holder.itemView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams layoutParams = size == null
                    ? new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new StaggeredGridLayoutManager.LayoutParams(size);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
        if (isHeader(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooter(position)) {
            onBindFooterViewHolder(holder, position);
        } else if (isLoadMore(position)) {
            ((TextView) holder.itemView).setText(loadMoreEnabled ? loadingText : stopText);
            // Asks once for the next page; setLoadMoreEnabled(true) allows the next request.
            if (loadMoreEnabled && !loading) {
                // loading is set before the callback, so a rebind while the page loads does not
                // ask again.
                loading = true;
                loadMoreListener.onLoadMore();
            }
        } else {
            onBindItemViewHolder(holder, getDataPosition(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Adds the load-more row and turns loading more on.
     */
    public void enableSupportLoadMore(OnLoadMoreListener listener) {
        // A null listener leaves the adapter without a load-more row.
        loadMoreListener = listener;
        setLoadMoreEnabled(true);
        // A full refresh is needed because the item count grows by one.
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // loading is cleared either way, so each call allows at most one more request.
        loading = false;
    }

    public void setLoadingText(String text) {
        loadingText = text;
    }

    /**
     * Turns loading more off and shows info (e.g. no more data) in the load-more row.
     */
    public void stopLoadMore(String info) {
        setLoadMoreEnabled(false);
        // stopText is set before the row is redrawn, so the rebind shows the new text.
        stopText = info;
        refreshFooter();
    }

    /**
     * Redraws the load-more row.
     */
    public void refreshFooter() {
        if (hasLoadMore()) {
            // getItemCount() - 1 is the load-more row because it always comes last.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);
}
