/*
 * Gets a single device location for any number of waiting callbacks and then stops listening.
 * startLocation queues a callback. It either registers for network updates with a 20-second
 * timeout or, when network location is off, reads the last known network or GPS fix and replies
 * after one second. Every outcome goes through the handler: message 1 hands lastLocation to all
 * queued callbacks and message 0 hands them null, and both then call stopLocation, which empties
 * the queue and unregisters the listener. The instance is a lazily created singleton that keeps
 * the first context passed in.
 */
package com.dalrizo.foracar.appcontainer.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.dalrizo.foracar.appcommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/*
封装系统定位服务
 */
public final class LocationHelper implements LocationListener {
    /**
     * Created on the first getInstance without synchronization, so that first call should come
     * from one thread; context arguments to later calls are ignored.
     */
    private static LocationHelper instance;
    private Context context;
    /**
     * Kept between requests; in the network branch it changes only when an update arrives.
     */
    private Location lastLocation = null;
    private LocationManager locationManager;
    /**
     * Every callback added before a pending reply is dispatched receives that reply, since only
     * stopLocation clears the list.
     */
    private List<LocationCallback> callbacks = new ArrayList<LocationCallback>();
    /**
     * Built with the no-argument Handler constructor, so it dispatches on the looper of the thread
     * that creates the singleton, and every callback runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            // After either reply, pending message 0 is removed so the 20-second timeout cannot
            // fire into a later request.
            if (msg.what == 1) {
                for (int i = 0; i < callbacks.size(); i++) {
                    if (callbacks.get(i) != null) {
                        callbacks.get(i).onCurrentLocation(lastLocation);
                    }
                }

                // Because the list is now empty, a later duplicate message, such as one from a
                // second location update, reaches no callback.
                stopLocation();
            } else if (msg.what == 0) {
                for (int i = 0; i < callbacks.size(); i++) {
                    if (callbacks.get(i) != null) {
                        callbacks.get(i).onCurrentLocation(null);
                    }
                }

                stopLocation();
            }

            //移除掉可能存在的Message
            handler.removeMessages(0);
        }
    };

    /**
     * 构造方法禁止对外暴露
     *
     * @param ctx
     */
    private LocationHelper(Context ctx) {
        context = ctx;

        //获取locationManager
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            create(context);
        }

        return instance;
    }

    private static void create(Context context) {
        instance = new LocationHelper(context);
    }

    /**
     * Also callable from outside to abandon a request; queued callbacks are then dropped without
     * being called.
     */
    public void stopLocation() {
        if (callbacks != null) {
            callbacks.clear();
        }

        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

        LogUtil.d("--stopLocation--");
    }

    //仅获取一次地址信息
    public void startLocation(LocationCallback callback) {
        // The callback is queued before the permission check so that it still receives null when
        // neither location permission is granted.
        callbacks.add(callback);

        // Without either location permission (both providers need one) the callbacks get null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handler.sendEmptyMessage(0);
            return;
        }

        //判断网络定位是否可用
        if (isNetworkEnabled(context)) {
            //注册监听，间隔5000毫秒、距离100米
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, this);

            //设置20秒后取消监听
            handler.sendEmptyMessageDelayed(0, 20 * 1000);
        } else {
            //网络不可用，直接获取手机最近的位置信息
            lastLocation = locationManager.getLastKnownLocation(locationManager.NETWORK_PROVIDER);
            //如果网络定位提供者信息为 null ，获取 GPS 定位信息
            if (lastLocation == null) {
                // Both lookups can still return null, and then message 1 delivers null after the
                // one-second delay.
                lastLocation = locationManager.getLastKnownLocation(locationManager.GPS_PROVIDER);
            }

            //延迟1秒回调结果
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 判断网络定位是否可用
     */
    public boolean isNetworkEnabled(Context context) {
        // Ignores its context argument and asks the singleton's LocationManager whether the
        // network provider is enabled.
        return locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces lastLocation and posts message 1; the first one dispatched delivers
        // it, unregisters and drops the timeout.
        LogUtil.i("onLocationChanged: Longitude-" + location.getLongitude() + "  Latitude-" + location.getLatitude());
        //用于获取地址信息
        lastLocation = location;

        //发送消息
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogUtil.i("onProviderDisabled:" + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtil.i("onProviderEnabled:" + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtil.i("onStatusChanged:" + status);
        // A provider that becomes unavailable ends the request at once with null instead of
        // waiting for the 20-second timeout.
        if (status == LocationProvider.OUT_OF_SERVICE || LocationProvider.TEMPORARILY_UNAVAILABLE == status) {
            locationManager.removeUpdates(this);// 关闭定位监听

            //发送消息
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Receives either a Location or null; null comes from missing permission, the timeout, an
     * unavailable provider or the lack of any last known fix.
     */
    public interface LocationCallback {
        public void onCurrentLocation(Location location);
    }
}
