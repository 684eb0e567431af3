/*
 * Turns accelerometer readings into shake callbacks. startListening registers this object with the
 * SensorManager at normal rate, each reading is tested in onSensorChanged, and stopListening
 * unregisters it. Shakes go to whichever listener was set last.
 */
package com.dalrizo.foracar.appcontainer.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {

    private SensorManager sensorManager = null;
    private ShakeListener listener = null;

    //构造器
    public ShakeDetector(Context context) {
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    //注册重力加速度传感器监听器
    public void startListening() {
        // 注册重力加速度传感器监听器
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    //取消注册重力加速度传感器监听器
    public void stopListening() {
        if (sensorManager != null) {
            // 取消注册重力加速度传感器监听器
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();

        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // 任意轴加速度的绝对值超过14即视为摇一摇
            if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {

                if (null != listener) {
                    listener.onShake();
                }
            }
        }
    }

    /**
     * Can be called before or after startListening; while no listener is set, shakes are ignored.
     */
    public void setOnShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public interface ShakeListener {
        // 摇一摇事件回调函数
        public void onShake();
    }
}
