/*
 * Fans out events from one chosen hardware sensor to every registered SensorCallback. selectSensor
 * picks the default sensor of a type and the sampling period, start registers one internal
 * SensorEventListener with the SensorManager, and stop unregisters it; the m_registered flag turns
 * a repeated start or stop into a no-op. start registers whatever sensor selectSensor last set, so
 * selectSensor comes first.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Sensor event dispatcher.
 */
public class SensorDispatcher extends ListenerRegistry<SensorCallback> implements SensorSource {

	private Context m_context = null;
	
	private boolean m_registered = false;
	
	private SensorManager m_sensorManager = null;
	
	private Sensor m_sensor = null;
	
	private SensorEventListener m_listener = null;
	
	/**
	 * Passed unchanged to registerListener until selectSensor replaces it.
	 */
	private int m_samplingPeriod = 3;
	
	public SensorDispatcher() {
		
		super();
		
		m_context = AppContext.get();
		
		initialize();
		
	}
	
	private void initialize() {
		
		m_sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		
		m_listener = new SensorEventListener() {
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				// Callbacks run while the registry's listener lock is held, so the list cannot
				// change during delivery.
				synchronized (listeners) {
					List<SensorCallback> _list = getListeners();
					for (SensorCallback item : _list)
						item.onAccuracyChanged(sensor, accuracy);
				}
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				synchronized (listeners) {
					List<SensorCallback> _list = getListeners();
					for (SensorCallback item : _list)
						item.onSensorChanged(event);
				}				
			}
			
		};
		
	}
	
	@Override
	public boolean start() {
		
		if (m_registered)
			return false;
		
		m_registered = true;
		return m_sensorManager.registerListener(m_listener, m_sensor, m_samplingPeriod);
		
	}	

	@Override
	public void stop() {
		
		if (!m_registered)
			return;
		
		m_registered = false;
		m_sensorManager.unregisterListener(m_listener);
		
	}

	@Override
	public boolean selectSensor(int type, int samplingPeriod) {
		
		// Changing the sensor while started does not re-register; the new choice applies after
		// stop and the next start.
		Sensor _sensor = m_sensorManager.getDefaultSensor(type);
		m_sensor = _sensor;
		m_samplingPeriod = samplingPeriod;
		
		// False when the device has no sensor of this type, in which case m_sensor becomes null.
		return (_sensor != null);
		
	}

}
