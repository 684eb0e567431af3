/*
 * Answers the "location" getLocation command asynchronously through EventBus. getLocation stores
 * the command, registers this plugin as a subscriber and starts a request with a fresh
 * LocationHelper. The result arrives as a LocationEvent in onEventMainThread, which hands it back
 * to that helper. The helper's callback answers with a map of coordinates and region fields read
 * from AppConfig rather than from the event. Because command is a single field, a second request
 * made before the event arrives replaces the callbackId that will be answered.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.view.LABridgeWebView;
import com.dalrizo.foracar.baseviewmodule.location.LocationCallbackAdapter;
import com.dalrizo.foracar.baseviewmodule.location.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@PluginClassAnnotation(value = "location")
public class LALocationPlugin extends LABasePlugin {

    /**
     * The latest getLocation command; the event handler answers its callbackId.
     */
    private LACommandInfo command;

    /**
     * Helper from the latest request; while it is still null, incoming events are ignored.
     */
    private LocationHelper locationHelper;

    private Map<String, Object> commonParam;
    @Override
    protected void onCommand(LACommandInfo command) {
    }
    @PluginAnnotation(handName = "getLocation")
    public void getLocation(final LACommandInfo command) {
        try {
            this.command = command;
            // The isRegistered check keeps repeated getLocation calls from registering the same
            // subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            locationHelper = new LocationHelper(ContextUtil.getActivity(), 1<<6);
            locationHelper.requestLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Each LocationEvent is passed to the stored helper, which then calls locationSuc or
     * locationFail on the adapter below.
     */
    @Subscribe
    public void onEventMainThread(LocationEvent event) {
        if (locationHelper != null){
            locationHelper.onLocationResult(event, new LocationCallbackAdapter(){
                @Override
                public void locationFail() {
                    super.locationFail();
                    locationSuc();
                }

                @Override
                public void locationSuc() {
                    super.locationSuc();
                    // A new map is built for each answer, holding lat, lng, clientRegion,
                    // clientProvince and clientCity as AppConfig currently reports them, and is
                    // sent as the result data.
                    commonParam = new HashMap<>();
                    commonParam.put("lat", AppConfig.getLatitude());
                    commonParam.put("lng", AppConfig.getLongitude());
                    commonParam.put("clientRegion", AppConfig.getClientRegion());
                    commonParam.put("clientProvince", AppConfig.getClientProvince());
                    commonParam.put("clientCity", AppConfig.getClientCity());
                    LABridgeWebView webView;
                    // The host is looked up when the result arrives, not when the request was
                    // made; with no host, no answer is sent.
                    if (mActivity != null){
                        webView = mActivity.getWebView();
                    }else if(mFragment != null){
                        webView = mFragment.getWebView();
                    }else {
                        return;
                    }
                    PluginBridge.callJs(webView, PluginBridge.buildResultJson(
                            command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC,
                            commonParam, "定位结果"));
                }
            });
        }
    }
}
