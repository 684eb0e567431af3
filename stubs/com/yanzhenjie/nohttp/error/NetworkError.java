// Stand-in for the NoHttp library (not served): request failure, no connection could be made to the server.
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {
    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
