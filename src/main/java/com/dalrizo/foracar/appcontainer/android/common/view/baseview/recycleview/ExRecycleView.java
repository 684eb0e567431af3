/*
 * Pull-to-refresh list. It wraps a RecyclerView as the frame's content and forwards each refresh
 * start to an OnPullRefreshListener. The list, its layout manager and the refresh handler are all
 * created in init, which the parent constructor calls, so they exist before any constructor here
 * returns. The handler's pull check reads the layoutManager field, which is why setLayoutManager
 * updates both the field and the list.
 */
package com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.dalrizo.foracar.appcontainer.android.common.view.baseview.pullrefresh.PtrPullRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新列表组件.
 */
public class ExRecycleView extends PtrPullRefreshLayout {

    /**
     * 下拉刷新监听.
     */
    public interface OnPullRefreshListener {
        /**
         * 请求刷新.
         */
        void onRefresh(PtrFrameLayout frame);
    }

    /**
     * 列表视图
     */
    protected RecyclerView recycleView;

    /**
     * layoutManager
     */
    protected RecyclerView.LayoutManager layoutManager;


    /**
     * 下拉刷新订阅者.
     */
    private OnPullRefreshListener pullRefreshListener;


    /**
     * The fields are set by init during super(). An initializer added to any of them would run
     * afterwards and overwrite those values.
     */
    public ExRecycleView(Context context) {
        super(context);
    }

    public ExRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);


        //列表视图
        recycleView = new RecyclerView(context);

        //layoutManager
        layoutManager = new LinearLayoutManager(context);
        recycleView.setLayoutManager(layoutManager);

        setPtrContentView(recycleView);


        // The frame asks checkCanDoRefresh before it starts a pull and calls onRefreshBegin when a
        // refresh starts. With no listener set, nothing is notified.
        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (pullRefreshListener != null) {
                    pullRefreshListener.onRefresh(frame);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // dispath layoutManager for check
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                        View firstItemView = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
                        if (firstItemView.getTop() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
                    // For staggered grids only the first span's first visible position is checked,
                    // followed by item 0's top.
                    int[] firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItemPositions[0] == 0) {
                        View firstItemView = staggeredGridLayoutManager.findViewByPosition(0);
                        if (firstItemView.getTop() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * 设置 layoutManager (linear, grid or staggered grid; the pull check reads it).
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recycleView.setLayoutManager(layoutManager);
    }


    public RecyclerView getRecycleView() {
        return recycleView;
    }

    /**
     * 设置适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is ignored, so this method cannot clear the current adapter.
        if (adapter == null || recycleView == null) {
            return;
        }
        recycleView.setAdapter(adapter);
    }

    /**
     * 设置一个固定的高度
     */
    public void setFixedHeight(int height) {
        // Needs layout params to be set already, so call it after the view has been added to or
        // inflated into a parent.
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * 设置下拉刷新监听.
     */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.pullRefreshListener = listener;
    }


}
