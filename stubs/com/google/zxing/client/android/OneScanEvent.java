// Stand-in for the app maker's scan module (com.google.zxing.client.android, not served): the event that
// hands one scanned text back to the page waiting for it (web container "ScanEvent", Weex scanModule).
// Posted by ScanActivity (see there).
package com.google.zxing.client.android;

public class OneScanEvent {
    public String result;

    public OneScanEvent(String result) {
        this.result = result;
    }
}
