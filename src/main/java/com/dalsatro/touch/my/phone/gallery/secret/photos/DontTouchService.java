package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

/**
 * Touch protection. The first accelerometer reading is taken as the phone at rest; a later reading
 * that moves past MOVE_THRESHOLD on any axis sounds the alarm tone.
 */
public class DontTouchService extends Service implements SensorEventListener {

    /** How far, in m/s², a reading may move from the resting one on any axis before the alarm sounds. */
    static final float MOVE_THRESHOLD = 1.5f;

    private SensorManager sensorManager;
    Ringtone ringtone;
    /** The first reading after the service starts; null until then. */
    private float[] rest;

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sp = getSharedPreferences("spUri", MODE_PRIVATE);
        // "s" means no saved choice, in which case the default ringtone is used.
        String uriName = sp.getString("spUri", "s");
        if (uriName.equals("s")) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        } else {
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(uriName));
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (rest == null) {
            rest = event.values.clone();
            return;
        }
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(event.values[axis] - rest[axis]) > MOVE_THRESHOLD) {
                if (!ringtone.isPlaying()) {
                    ringtone.play();
                }
                return;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        ringtone.stop();
        super.onDestroy();
    }
}
