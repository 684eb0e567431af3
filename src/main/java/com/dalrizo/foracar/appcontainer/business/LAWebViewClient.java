/*
 * Decides, for each URL the web page navigates to, who handles it. The host's interrupt listener
 * goes first, then winbridge commands, then router URLs, then web schemes left to the WebView, and
 * anything else goes to the system. Page start and finish events drive the host's progress bar and
 * pull-to-refresh. The host is either an activity or a fragment; each branch checks the activity
 * first.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.security.UrlChecker;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;

/**
 * 拦截页面跳转：winbridge:// 命令交给LACommandManager，ecarebuy:// 交给路由，
 * 页面开始/结束加载时更新宿主的进度条和下拉刷新
 */
public class LAWebViewClient extends WebViewClient {

    /**
     * Only one of these two fields is set, depending on which constructor was used.
     */
    private LABridgeActivity mActivity;
    private LABrideFragment mFragment;

    public LAWebViewClient(LABridgeActivity activity) {
        this.mActivity = activity;
    }

    public LAWebViewClient(LABrideFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL is left to the WebView.
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        OnInterruptedCmdListener listener = mActivity != null ? mActivity.getOnInterruptedCmdListener()
                : (mFragment != null ? mFragment.getOnInterruptedCmdListener() : null);
        // A listener that returns true ends handling, and the WebView does not load the URL.
        if (listener != null && listener.onInterruptedCmd(url)) {
            return true;
        }
        // js 通过跳转 winbridge://{json} 调用原生
        if (StringUtil.startsWithIgnoreCase(url, LAConfig.PREFIX_COMMAND)) {
            // The entire URL is percent-decoded before being passed on as the command text.
            String command = Uri.decode(url);
            String entry = mActivity != null ? mActivity.getLoadPath() : (mFragment != null ? mFragment.getLoadPath() : null);
            // The check is made against the URL of the page currently shown, not the command,
            // together with the host's load path. When the check fails, the command is dropped but
            // still consumed.
            if (!UrlChecker.getInstance().isAppPage(view.getUrl(), entry)) {
                // a page of another site does not reach the plugins
            } else if (mActivity != null) {
                LACommandManager.getInstance().executeCommand(mActivity, command);
            } else if (mFragment != null) {
                LACommandManager.getInstance().executeCommand(mFragment, command);
            }
            // Returning true in every branch keeps the WebView from trying to load a command URL.
            return true;
        }
        // Falls back to the WebView's own context when neither host is set.
        Context context = mActivity != null ? mActivity : (mFragment != null ? mFragment.getContext() : view.getContext());
        // 原生页面路由 ecarebuy://service/page?k=v
        if (StringUtil.startsWithIgnoreCase(url, WRouter.getRouterScheme() + "://")) {
            WRouter.execute(context, url, new RouterSchemeWebListener());
            return true;
        }
        // The lowercased copy is used only for the scheme test; the original URL is the one loaded
        // or launched.
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("javascript:")) {
            // False lets the WebView load these URLs itself.
            return false;
        }
        // tel:、mailto: 等交给系统处理
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the URL, it is only logged; true is still returned so the WebView
            // does not try to load it.
            LogUtil.e("no activity for url " + url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressBar progressBar = mActivity != null ? mActivity.getProgressBar()
                : (mFragment != null ? mFragment.getProgressBar() : null);
        boolean showProgress = mActivity != null ? mActivity.isShowLoadProgress()
                : (mFragment != null && mFragment.isShowLoadProgress());
        if (progressBar != null && showProgress) {
            // Starting at 10 makes the bar visibly non-empty before the first progress update.
            progressBar.setProgress(10);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Refresh spinner and progress bar are cleared on every finish, even when progress display
        // is turned off.
        super.onPageFinished(view, url);
        ProgressBar progressBar = null;
        if (mActivity != null) {
            progressBar = mActivity.getProgressBar();
            if (mActivity.getSwipeRefreshLayout() != null) {
                mActivity.getSwipeRefreshLayout().setRefreshing(false);
            }
        } else if (mFragment != null) {
            progressBar = mFragment.getProgressBar();
            if (mFragment.getSwipeRefreshLayout() != null) {
                mFragment.getSwipeRefreshLayout().setRefreshing(false);
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
