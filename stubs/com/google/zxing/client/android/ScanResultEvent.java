// Stand-in for the app maker's scan module (com.google.zxing.client.android, not served): the event with a
// scanned text for the app to route (user tab, settings). Posted by ScanActivity and CaptureActivity.
package com.google.zxing.client.android;

public class ScanResultEvent {
    public String result;

    public ScanResultEvent(String result) {
        this.result = result;
    }
}
