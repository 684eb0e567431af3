// Stand-in for the NoHttp library (not served): a request whose result is the body as text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

public class StringRequest extends RestRequest<String> {
    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return parseResponseString(responseHeaders, responseBody);
    }

    /** Decodes the body with the charset of Content-Type, UTF-8 if none is given. */
    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) return "";
        Charset charset = Charset.forName("utf-8");
        String contentType = responseHeaders == null ? null : responseHeaders.getFirstValue("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        charset = Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return new String(responseBody, charset);
    }
}
