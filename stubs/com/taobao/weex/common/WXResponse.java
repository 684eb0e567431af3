// Stand-in for the Weex SDK (not served): the result an IWXHttpAdapter reports through onHttpFinish.
package com.taobao.weex.common;

public class WXResponse {
    /** HTTP status code as text, "-1" when the request failed. */
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
