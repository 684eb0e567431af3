// Stand-in for the app maker's scan module's CaptureActivity (com.google.zxing.client.android, not served:
// a camera scanner opened from the home screen). Same screen as ScanActivity (text from the extra
// "scan_text" or typed in); the result is always posted as ScanResultEvent, for the app to route.
package com.google.zxing.client.android;

import org.greenrobot.eventbus.EventBus;

public class CaptureActivity extends ScanActivity {

    @Override
    protected void postResult(String text) {
        EventBus.getDefault().post(new ScanResultEvent(text));
    }
}
