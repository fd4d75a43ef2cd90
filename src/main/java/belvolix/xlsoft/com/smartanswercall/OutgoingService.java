/*
 * Runs in the foreground during an outgoing call and drives audio from the proximity sensor, the
 * accelerometer and ShakeDetector. onStartCommand loads options from shared preferences, saves the
 * ringer mode and music volume, and registers all listeners. onSensorChanged tracks tilt and
 * distance and switches speaker and microphone mute. onShake ends the call. onDestroy undoes the
 * registrations and restores the ringer mode, so it relies on onStartCommand having already run.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.belvolix.xlsoft.smartanswercall.R;

import java.lang.reflect.Method;
import java.util.List;

public class OutgoingService extends Service implements SensorEventListener, ShakeDetector.ShakeListener {
    /**
     * Tilt of the device X and Z axes from the measured acceleration vector, in whole degrees from
     * 0 to 180. Each accelerometer event refreshes them.
     */
    double angleX;
    double angleZ;
    double accelX;
    double accelY;
    double accelZ;
    double magnitude;
    /**
     * Last proximity reading, truncated to int. A value above proximityThreshold counts as away
     * from the ear, and at or below it as near.
     */
    int proximity;
    int proximityThreshold;
    /**
     * Both are captured at start. The ringer mode is restored in onDestroy, while the music volume
     * is only stored in preferences.
     */
    int originalRingerMode;
    int originalVolume;
    int shakeSensitivity;
    /**
     * Each flag is read from preferences with a default of true and unboxed wherever it is tested.
     */
    Boolean rejectEnabled;
    Boolean speakerEnabled;
    Boolean muteEnabled;
    Boolean mediaEnabled;
    SensorManager sensorManager;
    Sensor proximitySensor;
    Sensor accelerometer;
    ShakeDetector shakeDetector;
    SharedPreferences preferences;
    AudioManager audioManager;
    TelephonyManager telephonyManager;
    ITelephony telephony;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // startForeground runs in onCreate, before onStartCommand, which meets the Android 8
        // requirement after startForegroundService.
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        // These fields are all set in onStartCommand, so destroying the service before any start
        // command would hit null references.
        sensorManager.unregisterListener(this);
        audioManager.setRingerMode(originalRingerMode);
        shakeDetector.stop();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Sensors are fetched and registered again on every start command, and both feed
        // onSensorChanged.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The mode is switched to in-call before the ringer mode and music volume are read and
        // saved.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        assert audioManager != null;

        originalRingerMode = audioManager.getRingerMode();
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        preferences = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);

        // set_sp_sw1 and set_sp_sw2 are the first and second switches of Activity_Speaker. Here
        // they become the speaker and mute options.
        rejectEnabled = preferences.getBoolean("set_rj_sw1", true);

        speakerEnabled = preferences.getBoolean("set_sp_sw1", true);

        muteEnabled = preferences.getBoolean("set_sp_sw2", true);

        mediaEnabled = preferences.getBoolean("set_m_sw1", true);

        // Defaults to 4 when the key is missing, so by default a reading of 5 or more counts as
        // away.
        proximityThreshold = preferences.getInt("seekBarProSet", 4);

        // Inverts the stored slider value. The default 2 gives 15 - 2 = 13, and a stored 5 gives
        // 10.
        shakeSensitivity = 15 - preferences.getInt("set_rj_sb", 2);

        SharedPreferences.Editor editor = preferences.edit();
        // The original music volume is kept in preferences, so it outlives this service instance.
        editor.putInt("intStreamVolume", originalVolume);
        editor.apply();

        // A repeated start command stops the previous detector before replacing it, so only one
        // detector listens at a time.
        if (shakeDetector != null) shakeDetector.stop();
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
        shakeDetector.setSensitivity(shakeSensitivity);

        Log.d("AutoAnswer", "shake_set = " + shakeSensitivity);
        Log.d("AutoAnswer", "prox_set = " + proximityThreshold);

        return super.onStartCommand(intent, flags, startId);
    }

    // Ends the outgoing call on a shake while the phone is away from the ear
    @Override
    public void onShake() {

        // The call is ended only while away from the ear and with rejection on. For example, with
        // threshold 4 a reading of 5 ends it and a reading of 0 is ignored.
        if (proximity > proximityThreshold && rejectEnabled) {

            // Before Lollipop, reflection fetches the hidden ITelephony from TelephonyManager and
            // invokes endCall. Any exception is printed and the call continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Method m = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");

                    m.setAccessible(true);
                    telephony = (ITelephony) m.invoke(telephonyManager);

                    ITelephony.class.getMethod("endCall").invoke(telephony);
                    Log.d("", "End Call");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Log.d("Outgoing: ", "End the call");
                    // From Lollipop, the active media sessions are listed under
                    // NotificationReceiverService's component. If that listener is not enabled,
                    // the SecurityException is ignored and the shake does nothing.
                    List<MediaController> controllers = ((MediaSessionManager) getApplicationContext().getSystemService(MEDIA_SESSION_SERVICE)).getActiveSessions(
                            new ComponentName(getApplicationContext(), NotificationReceiverService.class));

                    for (MediaController mc : controllers) {
                        // A headset-hook press, down then up, is sent to the first session owned
                        // by the telecom service package only.
                        if ("com.android.server.telecom".equals(mc.getPackageName())) {

                            mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                            mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            break;
                        }
                    }
                } catch (SecurityException ignored) {
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];

            // The angles come from the acos of each component over the vector length. Flat face up
            // (0, 0, 9.81) gives angleZ 0 and angleX 90, and face down gives angleZ 180. An
            // all-zero reading yields NaN, which Math.round turns into 0.
            magnitude = Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);
            angleX = Math.round(Math.toDegrees(Math.acos(accelX / magnitude)));
            angleZ = Math.round(Math.toDegrees(Math.acos(accelZ / magnitude)));
        }

        if (mySensor.getType() == Sensor.TYPE_PROXIMITY) {

            proximity = (int) event.values[0];

            Log.d("AutoAnswer", "d = " + proximity);

            // The speaker is turned on only when away, not already on, and with no wired headset.
            // The microphone is unmuted along with it, so a mute set earlier does not carry over.
            if (speakerEnabled) {

                if (proximity > proximityThreshold && !audioManager.isSpeakerphoneOn() && !audioManager.isWiredHeadsetOn()) {

                    Log.d("Turn on speaker: ", "SPEAKER ON");
                    audioManager.setSpeakerphoneOn(true);

                    if (audioManager.isMicrophoneMute()) {
                        audioManager.setMicrophoneMute(false);
                        Log.d("AutoAnswer", "MICRO ON");
                    }
                }
            }

            // Near the ear and face down (angleZ 160 to 180), the mute option mutes the microphone
            // and drops the speaker. Otherwise the speaker goes off and the mute is cleared (with the
            // speaker already off, only when the mute option is on).
            // angleZ stays 0 until the first accelerometer reading, so nothing is muted before
            // then.
            if (proximity <= proximityThreshold) {

                if (muteEnabled && angleZ >= 160 && angleZ <= 180) {

                    Log.d("AutoAnswer", "Test");

                    // The speaker is dropped only when the mute is newly applied. A microphone
                    // that is already muted leaves the speaker state untouched.
                    if (!audioManager.isMicrophoneMute()) {

                        Log.d("AutoAnswer", "MICRO OFF");
                        audioManager.setMicrophoneMute(true);

                        if (audioManager.isSpeakerphoneOn()) {
                            audioManager.setSpeakerphoneOn(false);
                            Log.d("AutoAnswer", "SPEAKER OFF");
                        }
                    }

                } else {

                    if (audioManager.isSpeakerphoneOn()) {
                        Log.d("AutoAnswer", "SPEAKER OFF");
                        audioManager.setSpeakerphoneOn(false);

                        if (audioManager.isMicrophoneMute()) {
                            audioManager.setMicrophoneMute(false);
                            Log.d("AutoAnswer", "MICRO ON");
                        }
                    } else if (muteEnabled && audioManager.isMicrophoneMute()) {
                        audioManager.setMicrophoneMute(false);
                        Log.d("AutoAnswer", "MICRO ON");
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void showForegroundNotification() {
        Notification customNotification;
        int idNotify;
        // From Android 8 the notification is built on the "smart_answer_call" channel, created
        // here at high importance. Earlier versions use the compat builder. The two paths use
        // different notification ids, 1 and 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+ needs a notification channel
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel("smart_answer_call","Smart Call", NotificationManager.IMPORTANCE_HIGH));

            customNotification = new Notification.Builder(this,"smart_answer_call")
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentText(getString(R.string.start_service))
                    .setAutoCancel(true)
                    .build();
            idNotify = 1;
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentText(getString(R.string.start_service));
            customNotification = notificationBuilder.build();
            idNotify = 10;
        }
        startForeground(idNotify, customNotification);
    }
}
