/*
 * Lazily creates one shared provider that builds OkHttp logging interceptors. These record full
 * requests and responses, URL-decode each message, and fall back to the raw text when decoding
 * fails.
 */
package com.dalrizo.foracar.httpmodule.client;

import com.dalrizo.foracar.appcommon.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptorProvider {

    private static LoggingInterceptorProvider instance;


    public LoggingInterceptorProvider() {
    }

    /**
     * Double-checked lock: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from creating two.
     */
    public static LoggingInterceptorProvider getInstance() {
        if (instance == null) {
            synchronized (LoggingInterceptorProvider.class) {
                if (instance == null) {
                    instance = new LoggingInterceptorProvider();
                }
            }
        }
        return instance;
    }

    public HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Percent escapes are decoded for readability, so "a%20b" logs as "a b". A
                // malformed escape such as "100%" throws IllegalArgumentException, and the raw
                // message is then logged at error level.
                try {
                    LogUtil.d("Yh-Http-----", URLDecoder.decode(message, "utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    LogUtil.e("Yh-Http-----", message);
                }

            }
        });
        //日志拦截器
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }
}
