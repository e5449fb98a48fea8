/*
 * Watches the accelerometer while the service runs and toggles the floating view on each shake.
 * onCreate registers this service as a listener only when both a sensor manager and an
 * accelerometer exist. onSensorChanged turns each reading into a magnitude in g; above the
 * threshold, and at least 500 ms after the last accepted shake, it shows or removes the
 * FloatViewManager view. onDestroy unregisters the listener.
 */
package com.lanbefen.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.lanbefen.sdk.common.FloatViewManager;

public class KWShakeDetectionService extends Service implements SensorEventListener {
    /**
     * Threshold in multiples of standard gravity; a still device reads about 1 g, so 2.7 g is
     * roughly 26.5 m/s².
     */
    private static final float SHAKE_THRESHOLD = 2.7f; // 加速度阈值
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public long lastShakeTime = 0; // 上次震动时间

    public KWShakeDetectionService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // 归一化
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // 计算加速度的大小
            float acceleration = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // Example: a reading of (20, 15, 9.81) m/s² gives about (2.04, 1.53, 1.0) g and a
            // magnitude of about 2.74, which passes.
            if (acceleration > SHAKE_THRESHOLD) {
                long currentTime = System.currentTimeMillis();
                // lastShakeTime starts at 0, so the first shake always passes; a second one 300 ms
                // later is ignored, while one exactly 500 ms later is accepted.
                if (lastShakeTime + 500 <= currentTime) {                     //防止抖动
                    lastShakeTime = currentTime;

                    FloatViewManager floatViewManager = FloatViewManager.InstanceHolder.instance;
                    // Toggles on whether floatView is set: null shows the view, anything else
                    // removes it.
                    if (floatViewManager.floatView == null) {
                        floatViewManager.showFloatView();
                    } else {
                        floatViewManager.removeFloatView();
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要处理
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
