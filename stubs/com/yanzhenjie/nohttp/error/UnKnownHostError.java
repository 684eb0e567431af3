// Stand-in for the NoHttp library (not served): request failure, the host name could not be resolved.
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {
    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
