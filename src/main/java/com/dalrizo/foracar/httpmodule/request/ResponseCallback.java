/*
 * Caller-side hooks that receive a request's success or failure along with its what identifier.
 */
package com.dalrizo.foracar.httpmodule.request;

import com.yanzhenjie.nohttp.rest.Response;

public interface ResponseCallback<T> {
    void onSuccess(int what, Response<T> response);
    void onFailure(int what, Response<T> response);
}
