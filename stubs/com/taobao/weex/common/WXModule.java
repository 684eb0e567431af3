// Stand-in for the Weex SDK (not served): base class of native modules; one object per module name and WXSDKInstance.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {

    /** The instance (page) this module object belongs to; set by the engine when it creates the object. */
    public WXSDKInstance mWXSDKInstance;

    public WXModule() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
