package com.brisabex.main.slyngine_engine.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake: the acceleration length has to reach
 * SHAKE_FORCE times gravity, and shakes closer than SHAKE_WAIT ms to the previous one are ignored.
 * Only registered for Sensor.TYPE_ACCELEROMETER. Events that arrive before a listener is set are
 * dropped.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener
	{
		void onShake();
	}

	public static final float SHAKE_FORCE = 2.5f;
	public static final long SHAKE_WAIT = 500;

	private OnShakeListener mShakeListener = null;
	private long mLastShake = 0;

	public ShakeListener(Context context)
	{
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;

		// Compared squared, so no square root is needed.
		if (gX*gX + gY*gY + gZ*gZ < SHAKE_FORCE*SHAKE_FORCE)
			return;

		long now = System.currentTimeMillis();
		if (now - mLastShake < SHAKE_WAIT)
			return;
		mLastShake = now;

		if (mShakeListener != null)
			mShakeListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
