/*
 * Turns accelerometer readings into shake callbacks. The constructor looks up the sensor service
 * and registers at once. onSensorChanged compares each reading with the one before it and calls
 * onShake once the jump is large enough and the quiet period has passed. start clears hasLast, so
 * the first reading after it only sets the baseline.
 */
package com.zenbefen.android.main.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from its creation and reports a shake when the acceleration changes
 * by more than SHAKE_DELTA m/s² between two readings; shakes closer than QUIET_TIME ms count once.
 */
public class ShakeListener implements SensorEventListener {

	private static final float SHAKE_DELTA = 15f;
	private static final long QUIET_TIME = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private boolean hasLast;
	/**
	 * Begins one quiet period below zero so an early shake is not held back: at uptime 500, 500
	 * minus -1000 is 1500, which is above 1000.
	 */
	private long lastShake = -QUIET_TIME;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		// With no sensor service or no accelerometer, the listener stays unregistered and no error
		// is raised.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			hasLast = false;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		// A change of (12, 9, 0) gives sqrt(144 + 81) = 15, which is not above 15, so it is no
		// shake. hasLast keeps the first reading from being compared with zeros.
		boolean shaken = hasLast && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_DELTA;
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
		long now = SystemClock.uptimeMillis();
		// A shake with no listener set leaves lastShake unchanged.
		if (shaken && now - lastShake > QUIET_TIME && onShakeListener != null) {
			lastShake = now;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
