/*
 * Configures the SDK's WebView with JavaScript enabled, UTF-8 as the default text encoding and the
 * normal layout algorithm. Its client returns true for every URL load, so links and redirects from
 * the page never navigate, and content appears only when loaded directly through the view.
 */
package com.dalrizo.foracar.appcontainer.ui.views.advance;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 拦截所有URL跳转的WebView控件
 *
 */

public class JxWebView extends WebView {

    public JxWebView(Context context) {
        super(context);
        configureWebView(context);
    }

    private void configureWebView(Context context) {
        this.setWebViewClient(new UrlOverrideClient());
        this.getSettings().setDefaultTextEncodingName("utf-8");
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return true;
        }
    }
}
