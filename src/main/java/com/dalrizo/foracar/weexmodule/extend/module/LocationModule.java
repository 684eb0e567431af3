/*
 * Gets the current location for the page through an EventBus round trip. getLocation stores the
 * callback, registers this module as a subscriber and starts a LocationHelper request. The
 * resulting LocationEvent reaches onEventMainThread, where the helper decides between success and
 * failure. The callback then receives either a map of coordinates and region names read from
 * AppConfig, or an empty map. The module unregisters when its activity is destroyed.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.baseviewmodule.location.LocationCallbackAdapter;
import com.dalrizo.foracar.baseviewmodule.location.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 此类为定位相关扩展
 */
public class LocationModule extends WXModule {

    /**
     * These fields are shared between getLocation and the event handler. Each request overwrites
     * them, so overlapping requests answer only the most recent callback.
     */
    private LocationHelper locationHelper;
    private Map<String, Object> commonParam;
    private JSCallback jsCallback;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Registration happens lazily in getLocation; unregistering here stops location events
        // from reaching a module whose page is gone.
        EventBus.getDefault().unregister(this);
    }

    //获取当前位置
    @JSMethod
    public void getLocation(JSCallback jsCallback) {
        try {
            this.jsCallback = jsCallback;
            // EventBus throws if the same subscriber registers twice, so repeated getLocation
            // calls check first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // A fresh helper is built per request and kept in the field, because the event handler
            // needs it to interpret the result.
            locationHelper = new LocationHelper(ContextUtil.getActivity(), 0x45);
            locationHelper.requestLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定位结果回调，把位置信息回传给 JS
     */
    @Subscribe
    public void onEventMainThread(LocationEvent locationEvent) {
        // Events that arrive before any getLocation call are ignored, because the helper is still
        // null.
        if (locationHelper != null) {
            locationHelper.onLocationResult(locationEvent, new LocationCallbackAdapter() {
                @Override
                public void locationFail() {
                    super.locationFail();
                    // Failure still answers, with an empty map, so the page can detect it by the
                    // missing "lat" and "lng" keys.
                    commonParam = new HashMap<>();
                    if (jsCallback != null)
                        jsCallback.invoke(commonParam);
                }

                @Override
                public void locationSuc() {
                    super.locationSuc();
                    // A new map is built for each result, so a previous answer's values never leak
                    // into this one; invoke makes the callback single-use per request.
                    commonParam = new HashMap<>();
                    commonParam.put("lat", AppConfig.getLatitude());
                    commonParam.put("lng", AppConfig.getLongitude());
                    commonParam.put("clientRegion", AppConfig.getRegion());
                    commonParam.put("clientProvince", AppConfig.getProvince());
                    commonParam.put("clientCity", AppConfig.getCity());
                    if (jsCallback != null)
                        jsCallback.invoke(commonParam);
                }
            });
        }
    }
}
