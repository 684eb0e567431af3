/*
 * Started, unbound service that gets one location fix per start and broadcasts it. Each
 * onStartCommand spawns a thread that reads the bizType extra, creates the AMap client once,
 * applies a fresh high-accuracy, one-shot option, and starts locating. The fix comes back to
 * onLocationChanged, which stores the coordinates and city code and posts a LocationEvent tagged
 * with bizType on the default EventBus. onDestroy stops and releases the client.
 */
package com.dalrizo.foracar.appcommon.biz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends Service implements AMapLocationListener {
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    private double latitude;
    private double longitude;

    private String cityCode;

    /**
     * This is shared by the worker thread and the location callback. A later start overwrites it,
     * so a pending fix is tagged with the latest value.
     */
    private int bizType;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("LocationService--onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        LogUtil.d("LocationService--onDestroy");
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        cityCode = location.getCityCode();

        LogUtil.e("home page lat+++++++" + latitude);
        LogUtil.e("home page lng+++++++" + longitude);
        LogUtil.e("home page cityCode+++++++" + cityCode);

        //event bus
        EventBus.getDefault().post(new LocationEvent(location, bizType));


    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("LocationService--onStartCommand");
                // Because START_STICKY can redeliver a null intent, the previous bizType is kept
                // in that case. A missing extra gives -1.
                if (startIntent != null) {
                    bizType = startIntent.getIntExtra("bizType", -1);
                }

                //初始化client
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(LocationService.this);
                }
                locationOption = new AMapLocationClientOption();
                // 设置定位监听
                locationClient.setLocationListener(LocationService.this);
                // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位一次
                locationOption.setOnceLocation(true);
                // 设置定位参数
                locationClient.setLocationOption(locationOption);
                // 启动定位
                locationClient.startLocation();
            }
        }).start();


        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }


}
