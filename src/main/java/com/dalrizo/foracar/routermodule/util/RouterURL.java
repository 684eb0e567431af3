/*
 * Wraps a route string and its parsed android Uri, exposing the scheme, the host as service name,
 * the trimmed path as page name, and the query parameters.
 */
package com.dalrizo.foracar.routermodule.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

/**
 * 路由url的解析<br>
 */
public class RouterURL {
    public String mUrl;
    public Uri mUri;

    public RouterURL(String url) {
        mUrl = url;
        mUri = Uri.parse(url);
    }

    public String[] getAllParams() {
        Set<String> keys = mUri.getQueryParameterNames();
        return keys.toArray(new String[0]);
    }

    public String getPageName() {
        String pageName = mUri.getPath();
        if (pageName == null || pageName.trim().length() == 0) {
            return "";
        }
        if (pageName.startsWith("/")) {
            pageName = pageName.subSequence(1, pageName.length()).toString();
        }
        // The emptiness check stops charAt from reading index -1 once "/" was stripped to "".
        if (!TextUtils.isEmpty(pageName) && pageName.charAt(pageName.length() - 1) == '/') {
            pageName = pageName.substring(0, pageName.length() - 1);
        }
        return pageName;
    }

    /**
     * @param key parameter key
     * @return : null if not exist
     */
    public String getParams(String key) {
        return mUri.getQueryParameter(key);
    }

    public String getScheme() {
        return mUri.getScheme();
    }

    public String getServiceName() {
        return mUri.getHost();
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mUrl);
    }

    /**
     * http:// 或 https:// 开头均为true
     */
    public boolean isHttp() {
        String lowerUrl = mUrl.toLowerCase();
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            return true;
        } else {
            return false;
        }
    }
}
