/*
 * EventBus event wrapping a ShareResult, posted by ShareManager to subscribers.
 */
package com.dalrizo.foracar.share;

public class ShareResultEvent {
    public ShareResult result;
    public ShareResultEvent(ShareResult result) {
        this.result = result;
    }
}
