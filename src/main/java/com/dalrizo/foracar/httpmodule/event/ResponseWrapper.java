/*
 * Pairs a common response data object with an integer code, both public and set by the
 * constructor.
 */
package com.dalrizo.foracar.httpmodule.event;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class ResponseWrapper {

    public int code;

    public HttpResponseCommonData data;

    public ResponseWrapper(HttpResponseCommonData data, int code) {
        this.data = data;
        this.code = code;
    }
}
