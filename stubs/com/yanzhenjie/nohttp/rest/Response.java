// Stand-in for the NoHttp library (not served): the outcome of a request as given to OnResponseListener.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public interface Response<T> {
    Request<T> request();

    int responseCode();

    long getNetworkMillis();

    T get();

    Exception getException();

    Headers getHeaders();

    Object getTag();

    boolean isFromCache();

    boolean isSucceed();
}
