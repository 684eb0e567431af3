// Stand-in for the Weex SDK (not served): checked exception of the engine (e.g. a module that cannot be registered).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
