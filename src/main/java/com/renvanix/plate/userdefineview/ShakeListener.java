/*
 * Registers for the accelerometer at game rate as soon as it is built. Each accepted sample, taken
 * at most every 100 ms, gives the length of the change in the acceleration vector since the last
 * one, divided by the elapsed ms and scaled by 10000; a result of 3000 or more calls onShake. stop
 * unregisters and start registers again.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: the accelerometer's speed of change over 100 ms
 * steps passes SPEED_SHRESHOLD.
 */
public class ShakeListener implements SensorEventListener {

	/**
	 * A change of length 30 over 100 ms gives 30 / 100 * 10000 = 3000, just enough.
	 */
	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 100;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	/** Starts listening at once. */
	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	public void start() {
		// With no sensor service or no accelerometer nothing is registered and no error is raised.
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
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
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Samples too soon are dropped without updating the last values, so each delta covers the
		// whole interval.
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		lastUpdateTime = currentUpdateTime;
		// On the first sample lastUpdateTime is 0, so the huge interval makes the speed near zero
		// even though the deltas equal the raw reading.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Fires on each qualifying sample, so one long shake can call onShake several times, no
		// more often than every 100 ms.
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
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
