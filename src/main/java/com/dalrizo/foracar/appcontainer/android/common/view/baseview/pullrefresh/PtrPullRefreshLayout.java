/*
 * Pull-to-refresh frame that sets its tuning in applyDefaults, installs a PtrClassicHeader as both
 * header and UI handler, and lets callers swap the content view. init runs from every constructor,
 * so a subclass that overrides it must call super to get the header and the defaults.
 */
package com.dalrizo.foracar.appcontainer.android.common.view.baseview.pullrefresh;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 下拉刷新组件
 */
public class PtrPullRefreshLayout extends PtrFrameLayout {

    /**
     * 下拉刷新视图
     */
    protected Object headerView;


    public PtrPullRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The refresh triggers at the header's full height and only on release, and the header stays
     * visible while refreshing. Subclasses may override this to change it.
     */
    protected void applyDefaults() {
        setResistance(1.2f);
        setRatioOfHeaderHeightToRefresh(1.0f);
        setDurationToClose(100);
        setDurationToCloseHeader(100);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
    }

    @CallSuper
    protected void init(Context context) {
        applyDefaults();
        headerView = new PtrClassicHeader(context);
        setPtrRefreshHeader(headerView);
    }

    /**
     * 替换内容视图.
     */
    public void setPtrContentView(View content) {
        // content must not be null, since its layout params are read below. The old content is
        // removed only when a different view replaces it.
        if (null != mContent && null != content && mContent != content) {
            this.removeView(mContent);
        }
        // 需要保证 layout param 不为空.
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        content.setLayoutParams(lp == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : lp);
        mContent = content;
        this.addView(mContent);
    }

    /**
     * 设置下拉刷新视图
     */
    public void setPtrRefreshHeader(Object headerView) {
        // Accepts any object but registers only one that is both a ViewGroup and a PtrUIHandler;
        // anything else is ignored.
        if (headerView instanceof ViewGroup && headerView instanceof PtrUIHandler) {
            this.setHeaderView((ViewGroup) headerView);
            addPtrUIHandler((PtrUIHandler) headerView);
        }
    }

}
