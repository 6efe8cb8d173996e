/*
 * Registers itself with the accelerometer in the constructor and filters the readings down to
 * occasional shake events. The magnitude of each reading minus standard gravity is compared with
 * the threshold, and an elapsedRealtime timestamp enforces the pause between reports. stop() also
 * nulls the manager, which makes any reading that arrives later be ignored.
 */
package com.baidu.platform.floating;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction on and calls {@link ShakeListener#onShake()}
 * when the device is shaken hard. A shake is an acceleration beyond gravity of more than
 * {@link #SHAKE_THRESHOLD} m/s²; after one shake the next is ignored for {@link #SHAKE_INTERVAL_MS}
 * so that one gesture is reported once. A device without an accelerometer never reports.
 */
public class ShakeDetector implements SensorEventListener {

    /** Acceleration beyond gravity, in m/s², that counts as a strong shake. */
    public static final float SHAKE_THRESHOLD = 12.0F;

    /** Minimum time between two reported shakes. */
    public static final long SHAKE_INTERVAL_MS = 1000L;

    private final ShakeListener listener;
    private SensorManager sensorManager;
    private long lastShakeTime;

    public ShakeDetector(Context context, ShakeListener listener) {
        this.listener = listener;
        // The application context is used, so the detector holds no reference to an Activity.
        this.sensorManager = (SensorManager) context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Stops listening; no shake is reported afterwards.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorManager == null || event.values == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // At rest the magnitude is about 9.81, so force is about 0. A reading of (0, 0, 25) gives
        // 25 - 9.81 ≈ 15.2, which is above 12 and counts.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // The magnitude is never negative, so force is never below -9.81. The abs can therefore
        // pass only readings above gravity, never a drop towards free fall.
        if (Math.abs(force) <= SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // lastShakeTime 0 means no shake yet, so the first strong reading always reports. A
        // reading 999 ms after the last report is dropped; one at 1000 ms passes.
        if (lastShakeTime != 0 && now - lastShakeTime < SHAKE_INTERVAL_MS) {
            return;
        }
        // Stamped before the listener runs, even when there is no listener.
        lastShakeTime = now;
        if (listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
