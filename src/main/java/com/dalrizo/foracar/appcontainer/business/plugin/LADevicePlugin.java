/*
 * Handles the "device" bridge commands from the web page: device info, network status, a location
 * fix, vibration and a shake toggle. Each public handler picks its host from mActivity first and
 * mFragment second, takes the context and web view from it, and answers the command's callbackId
 * through PluginBridge.callJs with a result JSON. Location and shake requests register a lifecycle
 * listener on the host. Pausing then stops shake sensing, resuming restarts it and stopping ends
 * location updates. The detector in mShaker is shared by enableshake, both listeners and mOnShake,
 * which pushes an ondeviceshake event to the page rather than a callback.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import android.content.Context;
import android.location.Location;
import android.os.Vibrator;

import com.dalrizo.foracar.appcommon.utils.YYDeviceHelper;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.LABrideFragment;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.LocationResultInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.NetworkResultInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.ResultCodeInfo;
import com.dalrizo.foracar.appcontainer.helper.JsonHelper;
import com.dalrizo.foracar.appcontainer.helper.LocationHelper;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.helper.ShakeDetector;
import com.dalrizo.foracar.appcontainer.view.LABridgeWebView;

@PluginClassAnnotation(value = "device")
public class LADevicePlugin extends LABasePlugin {

    /**
     * Created by enableshake on the first enable and cleared on disable; null means shaking is
     * off, and the lifecycle listeners check it before starting or stopping.
     */
    private ShakeDetector mShaker = null;

    /**
     * Left empty; this plugin's work is done in the handlers marked with PluginAnnotation.
     */
    @Override
    protected void onCommand(LACommandInfo command) {

    }

    /**
     * The activity host is tried first; with neither host set, no callback is sent. Any exception
     * is printed and the page gets no reply.
     */
    @PluginAnnotation(handName = "deviceInfo")
    public void deviceInfo(final LACommandInfo command) {
        try {
            if (mActivity != null){
                deviceInfo(command, mActivity,
                        mActivity.getWebView());
            }else if(mFragment != null){
                deviceInfo(command, mFragment.getContext(),
                        mFragment.getWebView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads device details through YYDeviceHelper using the application context, sets cVersion to
     * the plugin version from PluginBridge, and sends the whole object as a success result for the
     * command's callbackId.
     */
    private void deviceInfo(final LACommandInfo command, Context context, LABridgeWebView webView) {
        YYDeviceHelper.YYDeviceInfo deviceInfo = YYDeviceHelper.getDeviceInfo(context.getApplicationContext());
        deviceInfo.cVersion = PluginBridge.getPluginVersion(context);
        PluginBridge.callJs(webView,
                PluginBridge.buildResultJson(command.callbackId,
                        ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, deviceInfo, "读取设备信息结果"));
    }

    /**
     * Passes the host's application context to the helper. Exceptions are caught without a log,
     * and the page then gets no answer.
     */
    @PluginAnnotation(handName = "networkStatus")
    public void networkStatus(final LACommandInfo command) {
        try {
            if (mActivity != null){
                networkStatus(command, mActivity.getApplicationContext(),
                        mActivity.getWebView());
            }else if(mFragment != null){
                networkStatus(command, mFragment.getContext().getApplicationContext(),
                        mFragment.getWebView());
            }
        } catch (Exception ex) {
        }
    }

    private void networkStatus(final LACommandInfo command, final Context context,
                               final LABridgeWebView webView) {
        // The status int from YYDeviceHelper is wrapped unchanged in NetworkResultInfo, so its
        // meaning is whatever that helper defines.
        int status = YYDeviceHelper.getNetWorkStatus(context);
        PluginBridge.callJs(webView,
                PluginBridge.buildResultJson(command.callbackId,
                        ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new NetworkResultInfo(status), "读取网络信息结果"));
    }

    /**
     * Registers the host's lifecycle listener before starting, so a later onStop stops the
     * location updates begun here.
     */
    @PluginAnnotation(handName = "getLocation")
    public void getLocation(final LACommandInfo command) {
        try {
            // Final so the anonymous callback can capture it; the answer goes to the web view
            // fixed when the request was made.
            final LABridgeWebView webView;
            if (mActivity != null) {
                mActivity.setOnNotifyPluginEventListener(onActivityLifeCycleListener);
                webView = mActivity.getWebView();
            } else if (mFragment != null) {
                mFragment.setOnNotifyPluginEventListener(onFragmentLifeCycleListener);
                webView = mFragment.getWebView();
            } else {
                return;
            }
            // The callback answers both outcomes with CODE_PLUGIN_RESULT_SUCC and signals success
            // or failure only through the STATE value inside LocationResultInfo.
            LocationHelper.getInstance(webView.getContext())
                    .startLocation(new LocationHelper.LocationCallback() {
                        @Override
                        public void onCurrentLocation(Location location) {
                            if (location != null) {
                                // Coordinates are sent as strings made by concatenating each
                                // double with "", e.g. a latitude of 31.2 becomes "31.2".
                                String latitude = location.getLatitude() + "";
                                String longitude = location.getLongitude() + "";
                                PluginBridge.callJs(
                                        webView,
                                        PluginBridge.buildResultJson(
                                                command.callbackId,
                                                ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC,
                                                new LocationResultInfo(
                                                        ResultCodeInfo.STATE_SUCCESS, latitude, longitude),
                                                "定位成功"));
                            } else {
                                // A null location still gets a reply, with STATE_FAIL and null
                                // coordinates, so the page's callback is reached in this case too.
                                PluginBridge.callJs(
                                        webView,
                                        PluginBridge.buildResultJson(
                                                command.callbackId,
                                                ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC,
                                                new LocationResultInfo(
                                                        ResultCodeInfo.STATE_FAIL, null, null),
                                                "定位失败"));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * The vibration length in milliseconds comes from the "time" field and defaults to 300 when
     * absent, e.g. {"time":500} vibrates for 500 ms. No result is sent back.
     */
    @PluginAnnotation(handName = "vibrate")
    public void vibrate(LACommandInfo command) {
        try {
            int time = JsonHelper.getInt(command.responseData, "time", 300);
            if (mActivity != null){
                Vibrator vibrator = (Vibrator) mActivity
                        .getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(time);
            }else if(mFragment != null){
                Vibrator vibrator = (Vibrator) mFragment.getContext()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(time);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The "enable" flag defaults to false, so a command without it turns shaking off. Enabling
     * while mShaker exists does nothing. Disabling stops the detector and clears mShaker, so a
     * later enable builds a new one.
     */
    @PluginAnnotation(handName = "enableshake")
    public void enableshake(final LACommandInfo command) {
        try {
            boolean enable = JsonHelper.getBoolean(command.responseData, "enable", false);
            if (enable) {
                if (null == mShaker) {
                    if (mActivity != null){
                        mShaker = new ShakeDetector(mActivity);
                        mActivity.setOnNotifyPluginEventListener(onActivityLifeCycleListener);
                    }else if(mFragment != null){
                        mShaker = new ShakeDetector(mFragment.getContext());
                        mFragment.setOnNotifyPluginEventListener(onFragmentLifeCycleListener);
                    }
                    // The listener is attached before listening starts, so the first detected
                    // shake already reaches the page.
                    mShaker.setOnShakeListener(mOnShake);
                    mShaker.startListening();
                }
            } else {
                if (null != mShaker) {
                    mShaker.stopListening();
                    mShaker = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fragment-host hooks: pause and resume act on the shake detector only when one exists, and
     * stop ends location updates through the LocationHelper instance for the fragment's context.
     */
    private LABrideFragment.OnNotifyPluginEventListener onFragmentLifeCycleListener = new LABrideFragment.OnNotifyPluginEventListener() {
        @Override
        public void onPause() {
            if (mShaker != null) {
                mShaker.stopListening();
            }
        }

        @Override
        public void onResume() {
            if (mShaker != null) {
                mShaker.startListening();
            }
        }

        @Override
        public void onStop() {
            LocationHelper.getInstance(mFragment.getContext()).stopLocation();
        }
    };

    /**
     * Same behaviour for an activity host; onStop fetches LocationHelper with the activity itself
     * as the context.
     */
    private LABridgeActivity.OnNotifyPluginEventListener onActivityLifeCycleListener = new LABridgeActivity.OnNotifyPluginEventListener() {
        @Override
        public void onPause() {
            if (null != mShaker) {
                mShaker.stopListening();
            }
        }

        @Override
        public void onResume() {
            if (null != mShaker) {
                mShaker.startListening();
            }
        }

        @Override
        public void onStop() {
            LocationHelper.getInstance(mActivity).stopLocation();
        }
    };

    /**
     * Fires ondeviceshake with no payload on the current host's web view. It is an event, not a
     * reply to a command, so no callbackId is involved.
     */
    private ShakeDetector.ShakeListener mOnShake = new ShakeDetector.ShakeListener() {
        @Override
        public void onShake() {
            if (mActivity != null){
                final LABridgeWebView webView = mActivity.getWebView();
                PluginBridge.triggerEvent(webView, "ondeviceshake", null);
            }else if(mFragment != null){
                final LABridgeWebView webView = mFragment.getWebView();
                PluginBridge.triggerEvent(webView, "ondeviceshake", null);
            }
        }
    };
}
