// Stand-in for the Weex SDK (not served): requested quality of an <image>.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
