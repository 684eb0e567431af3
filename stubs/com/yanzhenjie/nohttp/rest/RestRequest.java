// Stand-in for the NoHttp library (not served): base class for requests parsed by the subclass.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {
    public RestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }
}
