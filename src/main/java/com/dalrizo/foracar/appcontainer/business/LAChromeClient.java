/*
 * Chrome client shared by the bridge activity and fragment: it keeps whichever one built it and
 * reaches that host's progress bar, refresh layout, title bar and load path through it. Bridge
 * commands arrive as prompt calls whose default value starts with LAConfig.PREFIX_COMMAND.
 * LACommandManager runs them only when UrlChecker accepts the calling page, and such prompts are
 * cancelled either way. It also drives the progress bar, adopts page titles, and holds
 * file-chooser callbacks that the activity clears when the chooser is cancelled.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.security.UrlChecker;
import com.dalrizo.foracar.appcontainer.view.ContainerTitleView;

public class LAChromeClient extends WebChromeClient {

    /**
     * Only the host passed to the constructor is set. Each method checks mActivity first, then
     * mFragment.
     */
    private LABridgeActivity mActivity;
    private LABrideFragment mFragment;
    /**
     * Pending chooser callbacks in single-Uri and Uri-array form. Public so the host can answer
     * them with null and clear them.
     */
    public ValueCallback<Uri> mFilePathCallback;
    public ValueCallback<Uri[]> mFilePathCallbacks;

    public LAChromeClient(LABrideFragment fragment) {
        this.mFragment = fragment;
    }

    public LAChromeClient(LABridgeActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        LogUtil.d("webview console message [ line number : " + consoleMessage.lineNumber() +
                " , message : " + consoleMessage.message() +
                " , sourceID : " + consoleMessage.sourceId());
        // Logs line, message and source, then returns false so the default console handling still
        // applies.
        return false;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Every quota request is raised to a fixed 5 MB (5 * 1024 * 1024 = 5242880 bytes),
        // whatever size is estimated.
        quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissionsCallback callback) {
        // Only the app's own pages get the location, for this request alone (the default would
        // grant and retain it for every origin); a local app asks as the bare file:// origin.
        callback.invoke(origin, origin.startsWith("file:") ? UrlChecker.getInstance().isLocalFile(getLoadPath())
                : isAppPage(origin), false);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        // Only a prompt whose default value begins with the command prefix, ignoring case, is a
        // bridge command; other prompts get the default dialog.
        if (!StringUtil.isEmpty(defaultValue) &&
                StringUtil.startsWithIgnoreCase(defaultValue, LAConfig.PREFIX_COMMAND)) {
            if (!isAppPage(url)) {
                // a page of another site does not reach the plugins
            } else if (mActivity != null) {
                LACommandManager.getInstance().executeCommand(mActivity, defaultValue);
            } else if (mFragment != null) {
                LACommandManager.getInstance().executeCommand(mFragment, defaultValue);
            }
            // Cancelled and consumed even when the page is rejected, so no dialog appears and the
            // page gets no value back.
            result.cancel();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    private String getLoadPath() {
        // Load path of the host that built this client, used as the reference for the page and
        // location checks.
        return mActivity != null ? mActivity.getLoadPath() : mFragment.getLoadPath();
    }

    /** See UrlChecker.isAppPage: local apps, the whitelist, the host the container was opened with. */
    private boolean isAppPage(String url) {
        return UrlChecker.getInstance().isAppPage(url, getLoadPath());
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mActivity != null) {
            // Progress below 10 is raised to 10, so the bar shows a sliver at once; for example, 3
            // becomes 10.
            if (newProgress < 10) {
                newProgress = 10;
            }
            mActivity.getProgressBar().setProgress(newProgress);
            // At 100 the refresh spinner stops and the bar hides. Below 100 the bar shows only if
            // the host wants load progress; otherwise it hides.
            if (newProgress >= 100) {
                if (mActivity.getSwipeRefreshLayout() != null) {
                    mActivity.getSwipeRefreshLayout().setRefreshing(false);
                }

            } else if (mActivity.isShowLoadProgress()) {
                mActivity.getProgressBar().setVisibility(View.VISIBLE);
                return;
            }
            mActivity.getProgressBar().setVisibility(View.GONE);
        } else if (mFragment != null) {
            // Same clamping and visibility rules as the activity branch, applied to the fragment's
            // views.
            if (newProgress < 10) {
                newProgress = 10;
            }
            mFragment.getProgressBar().setProgress(newProgress);
            if (newProgress >= 100) {
                if (mFragment.getSwipeRefreshLayout() != null) {
                    mFragment.getSwipeRefreshLayout().setRefreshing(false);
                }

            } else if (mFragment.isShowLoadProgress()) {
                mFragment.getProgressBar().setVisibility(View.VISIBLE);
                return;
            }
            mFragment.getProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles that are empty, start with "http" or contain "192" are ignored, leaving the
        // current title bar text unchanged.
        if (!StringUtil.isEmpty(title) && !title.startsWith("http") && !title.contains("192")) {
            if (mActivity != null) {
                mActivity.getBaseTitleBar().setTitle(title);
            } else if (mFragment != null) {
                mFragment.getBaseTitleBar().setTitle(title);
            }
        }
    }

}
