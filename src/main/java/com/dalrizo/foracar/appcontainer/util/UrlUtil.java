package com.dalrizo.foracar.appcontainer.util;

import android.support.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

public class UrlUtil {
    public static boolean isHttpUrl(@NonNull String url) {
        return StringUtils.startsWith(url, "http://") || StringUtils.startsWith(url, "https://");
    }
}
