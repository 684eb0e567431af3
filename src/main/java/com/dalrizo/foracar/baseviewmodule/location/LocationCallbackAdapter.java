/*
 * No-op LocationCallback, so callers can override only the outcome they need.
 */
package com.dalrizo.foracar.baseviewmodule.location;

/**
 * 定位回调的空实现
 */

public class LocationCallbackAdapter implements LocationCallback {
    @Override
    public void locationSuc() {
        //定位成功
    }

    @Override
    public void locationFail() {
        //定位失败
    }
}
