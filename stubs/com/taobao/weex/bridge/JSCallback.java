// Stand-in for the Weex SDK (not served): the callback a module method hands its result to (the JS function).
package com.taobao.weex.bridge;

public interface JSCallback {
    /** One-shot call: the JS function is released afterwards. */
    void invoke(Object data);

    /** Call that keeps the JS function for later calls. */
    void invokeAndKeepAlive(Object data);
}
