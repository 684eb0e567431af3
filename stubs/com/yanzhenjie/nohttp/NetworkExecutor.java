// Stand-in for the NoHttp library (not served): the layer that performs one HTTP exchange.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;

import java.io.IOException;

public interface NetworkExecutor {
    /** Sends the request, fills responseHeaders (with the response code) and returns the response body. */
    byte[] execute(Request<?> request, Headers responseHeaders) throws IOException;
}
