/*
 * Event object carrying a single integer business type, set at construction.
 */
package com.dalrizo.foracar.appcommon.event;

public class BizTypeEvent {

    public int bizType;
    public BizTypeEvent(int bizType) {
        this.bizType = bizType;
    }
}
