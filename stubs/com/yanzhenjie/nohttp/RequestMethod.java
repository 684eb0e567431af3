// Stand-in for the NoHttp library (not served): HTTP methods.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH;

    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == DELETE || this == PATCH;
    }
}
