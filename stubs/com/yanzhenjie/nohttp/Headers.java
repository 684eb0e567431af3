// Stand-in for the NoHttp library (not served): HTTP headers (case-insensitive names) plus the response code.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.tools.MultiValueMap;

import java.util.List;
import java.util.TreeMap;

public class Headers extends MultiValueMap<String, String> {
    private int responseCode;

    public Headers() {
        super(new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER));
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
