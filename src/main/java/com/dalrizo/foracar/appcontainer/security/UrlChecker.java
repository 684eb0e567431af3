/*
 * Decides whether a URL belongs to the app. It must be a file under the app's internal files
 * directory, a match for the configured whitelist pattern, or a page on the same host as the
 * container's entry URL. init must run before getInstance returns anything but null.
 */
package com.dalrizo.foracar.appcontainer.security;

import android.app.Application;
import android.net.Uri;

import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.business.LAConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证URL合法性
 * 未做线程同步，请业务层保证线程使用安全
 */
public final class UrlChecker {
    private static UrlChecker instance;
    private Application application;

    /**
     * 构造函数禁止暴露
     */
    private UrlChecker(Application application) {
        this.application = application;
    }

    public static UrlChecker getInstance() {
        return instance;
    }

    public static void init(Application application) {
        instance = new UrlChecker(application);
    }

    public final boolean isLocalFile(String url) {
        return url.startsWith("file://" + application.getFilesDir().getAbsolutePath());
    }

    public final boolean isWhiteListed(String url) {
        if (StringUtil.isEmpty(url) || StringUtil.isEmpty(LAConfig.PATTERN_WHITE_URL)) {
            return false;
        } else {
            // The pattern is compiled on every call, and lookingAt anchors the match only at the
            // start of url, so the pattern needs to match just a leading part of it.
            Pattern p = Pattern.compile(LAConfig.PATTERN_WHITE_URL);
            Matcher m = p.matcher(url);
            boolean isWhiteListed = m.lookingAt();

            if (!isWhiteListed)
                LogUtil.e(" invalidate url , not in white list...");
            return isWhiteListed;
        }
    }

    /**
     * The app's own pages, which may call the plugins: its local apps, the whitelist, and pages on
     * the host of the page the app opened the container with (entryUrl).
     */
    public final boolean isAppPage(String url, String entryUrl) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Only hosts are compared, ignoring case, so scheme and port play no part. A url with no
        // host can pass only the first two checks, and an entry URL without a host matches
        // nothing.
        return isLocalFile(url) || isWhiteListed(url) || (!StringUtil.isEmpty(host) && !StringUtil.isEmpty(entryUrl)
                && host.equalsIgnoreCase(Uri.parse(entryUrl).getHost()));
    }
}
