package app.scan.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import scanner.camera.CameraManager;
import scanner.camera.FrontLightMode;

/**
 * Turns the torch on in dim light and off in bright light while the front light mode is AUTO.
 */
public final class LightSensorListener implements SensorEventListener {

  private final Context context;
  private CameraManager callback;
  private Sensor lightSensor;

  public LightSensorListener(Context context) {
    this.context = context;
  }

  /**
   * Registers only in AUTO front light mode and only when the device has a light sensor; otherwise
   * nothing happens.
   */
  public void start(CameraManager callback) {
    this.callback = callback;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    FrontLightMode frontLightMode = FrontLightMode.fromPreferences(prefs);
    if(frontLightMode == FrontLightMode.AUTO) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
  }

  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    float ambientLightLux = sensorEvent.values[0];
    if (callback != null) {
      // The gap between 45 and 450 lux acts as a dead band, so the torch stays as it was and does
      // not flicker around one threshold.
      if (ambientLightLux <= 45.0f) {
        callback.setTorch(true);
      } else if (ambientLightLux >= 450.0f) {
        callback.setTorch(false);
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int i) {
    // do nothing
  }

  /**
   * Only clears the callback if a sensor was registered; otherwise the callback is kept.
   */
  public void stop() {
    if (lightSensor != null) {
      SensorManager sensorManager =
          (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      sensorManager.unregisterListener(this);
      callback = null;
      lightSensor = null;
    }
  }

}
