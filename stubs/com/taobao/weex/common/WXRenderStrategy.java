// Stand-in for the Weex SDK (not served): how a bundle is rendered (the stand-in renders every strategy the same way).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
