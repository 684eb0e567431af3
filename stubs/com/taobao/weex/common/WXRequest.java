// Stand-in for the Weex SDK (not served): an HTTP request handed to the IWXHttpAdapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /** Request headers. */
    public Map<String, String> paramMap;
    public String url;
    /** GET, POST, ... */
    public String method;
    public String body;
    public int timeoutMs = DEFAULT_TIMEOUT_MS;
}
