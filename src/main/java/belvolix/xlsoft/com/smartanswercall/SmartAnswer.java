/*
 * A foreground service that, while running, watches the proximity sensor, the accelerometer, a
 * shake detector, the home key, a connected Bluetooth headset and speech recognition. In response
 * it answers or rejects the ringing call, or changes the speaker, microphone and ringer state.
 * onStartCommand resets the counters, captures the original ringer mode and music volume once,
 * loads the settings from shared preferences and then starts each enabled trigger. Every answer
 * trigger goes through answerCall, which sends one headset-hook press per start. The sensor
 * callbacks share the latest filtered distance and tilt angles in fields, so the gesture, flip and
 * home checks read whatever the last events left there.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.belvolix.xlsoft.smartanswercall.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.acos;
import static java.lang.Math.round;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;

public class SmartAnswer extends Service implements SensorEventListener, RecognitionListener, ShakeDetector.ShakeListener {

    /**
     * distance is the proximity reading the logic acts on, and it changes only through the time
     * filter in onSensorChanged, while rawDistance takes every reading. answerDelay is in seconds,
     * and shakeSensitivity is 15 minus the stored setting.
     */
    int answerCount, distance, rawDistance, answerDelay, shakeSensitivity, proximityThreshold;
    /**
     * pocketFlag, answerAttempts, shakeCount and silenceCount, like gestureCount, go from 0 to 1
     * as one-shot latches, so the pocket state, answering, the first reject and silencing each
     * fire once per start. Only sendHeadsetHookFallback puts shakeCount back to 0. speechDetected
     * becomes 1 once speech without a keyword is heard.
     */
    int pocketFlag, answerAttempts, shakeCount, speechDetected, silenceCount, originalStreamVolume;
    int idleCountL, idleCountM, idleCountN, idleCountO, originalRingerMode;
    TelephonyManager telephonyManager;
    AudioManager audioManager;
    SensorManager sensorManager;
    Sensor proximitySensor, accelSensor;
    CountDownTimer answerTimer, callTimer, volumeRestoreTimer;
    SharedPreferences preferences;
    String language, keyword1, keyword2, keyword3;
    SpeechRecognizer speechRecognizer;
    Boolean speakerOnNear, micMuteEnabled, silentOnFlip, answerOnSpeech, answerOnBluetooth, rejectEnabled;
    ShakeDetector shakeDetector;
    HomeWatcher homeWatcher;
    Boolean answerOnGesture, answerOnHome;
    int gestureCount=0;
    boolean originalsCaptured;
    /**
     * Angles are whole degrees from 0 to 180 between gravity and each device axis: face up on a
     * table gives angleZ 0, face down gives 180, and upright in portrait gives angleY 0 and angleZ
     * 90.
     */
    double magnitude, angleX, angleY, angleZ, accelX, accelY, accelZ;
    /**
     * Millisecond timestamps of the current and previous proximity events, which decide whether a
     * reading updates distance.
     */
    long currentTime, previousTime;
    ITelephony telephonyService;
    PhoneStateListener phoneListener;


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //show label in notification
        startForegroundNotification();
    }

    /**
     * This assumes onStartCommand has run, because sensorManager, audioManager, shakeDetector and
     * homeWatcher are assigned only there. Restoring the ringer mode captured at the first start
     * undoes a face-down silence.
     */
    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);   // unregister sensor listeners
        audioManager.setRingerMode(originalRingerMode); // restore ringer mode
        shakeDetector.stop();
        homeWatcher.stopWatch();
        phoneListener = null;
        // Releasing the recognizer schedules the music volume restore for two seconds after this
        // call.
        releaseRecognizer();
        if (callTimer!=null) callTimer.cancel();
        if (answerTimer!=null) answerTimer.cancel();
        super.onDestroy();
    }

    /**
     * On Android 8.0 and later the notification needs a channel, so a high-importance one is
     * created before the notification is built. The id is 1 there and 10 on older versions; both
     * are non-zero, as startForeground requires.
     */
    private void startForegroundNotification() {
        int ID_SERVICE = 10;
        Notification notification;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ID_SERVICE = 1;
            String channelId = "smart_answer_call";
            String channelName = "Smart Call";

            NotificationManager notificationManager =
                    (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentText(getString(R.string.start_service))
                    .setAutoCancel(true)
                    .build();
        }
        else {
            notification = new NotificationCompat.Builder(this.getApplicationContext())
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentText(this.getString(R.string.start_service))
                    .build();
        }
        startForeground(ID_SERVICE, notification);
    }

    /**
     * Runs for every start request. The resets below re-arm each one-shot latch, and the shake
     * detector and home watcher from an earlier start are stopped before they are replaced.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        answerCount = 0;
        // Starting at 1000 makes every near test fail until a reading is accepted. The home-key
        // answer also needs distance below 100, so the home key cannot answer before the first
        // accepted reading.
        distance = 1000; // initial value for proximity sensor
        rawDistance = 99;
        pocketFlag = 0;
        answerAttempts = 0;
        gestureCount = 0;
        shakeCount = 0;
        speechDetected = 0;
        silenceCount = 0;
        idleCountL = 0;
        idleCountM = 0;
        idleCountN = 0;
        idleCountO = 0;
        currentTime = 0;
        previousTime = 0;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // A missing sensor is simply not registered, and the values it feeds keep their start
        // values, such as distance at 1000.
        if (proximitySensor!=null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (accelSensor!=null) {
            sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);

        assert audioManager != null;
        // These are captured at the first start, before anything changes the ringer or the music
        // volume, so onDestroy and the volume timer restore the pre-call values. A later start
        // would see the ringer or volume that this service silenced. This must stay before
        // loadSettings, which stores originalStreamVolume.
        if (!originalsCaptured) {
            originalRingerMode = audioManager.getRingerMode();
            originalStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            originalsCaptured = true;
        }

        loadSettings();

        if (shakeDetector != null) shakeDetector.stop();
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
        shakeDetector.setSensitivity(shakeSensitivity);

        //detect if home key is pressed, then try to answer calls
        if (homeWatcher != null) homeWatcher.stopWatch();
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeWatcher.HomePressListener() {
            @Override
            public void onHomePressed() {
                // The ringing call is answered only when nothing is near the sensor (above the
                // threshold) and distance is below 100.
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING && answerOnHome && distance > proximityThreshold && distance < 100) {
                    answerCall();
                }
            }
        });
        homeWatcher.startWatch();

        // try to answer phone call using bluetooth headset, if connected
        // Get the default bluetooth adapter
        if (answerOnBluetooth) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                    // Bluetooth headset is connected, then try to answer
                    Log.d("mBluetoothAdapter","BH is connected");
                    if (answerTimer != null) answerTimer.cancel();
                    // answerDelay is in seconds, so the default 1 answers about 1000 ms after the
                    // start, and the phone must be ringing by then for answerCall to act. The 1000
                    // ms ticks do nothing.
                    answerTimer = new CountDownTimer(answerDelay * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            answerCall();
                        }
                    }.start();
                }
            }
        }

        // try to answer using voice recognition
        if (answerOnSpeech) {
            // Music volume is set to zero with no flags, so no volume UI appears while listening;
            // releaseRecognizer later puts back originalStreamVolume.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);  //set music volume to 0
            if (speechRecognizer != null) speechRecognizer.destroy();
            startRecognition();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;

        if (mySensor.getType() == Sensor.TYPE_PROXIMITY) {
            // store raw proximity distance
            rawDistance = (int) event.values[0];
            // A reading updates distance only when it arrives more than 1000 ms and less than
            // 10,000,000 ms after the previous proximity event. previousTime starts at 0, so for
            // the first event after a start the gap is the whole wall-clock time and exceeds the
            // upper bound, and that reading is skipped. Example: a first reading is skipped, one
            // 1500 ms later is accepted, and one 300 ms after that is skipped.
            currentTime = System.currentTimeMillis();
            Log.d("TT1 - TT2 = ", String.valueOf(currentTime - previousTime));
            if (currentTime - previousTime < 200 || currentTime - previousTime > 10000000) {    // events < 200ms or > 10000s apart
                rawDistance = (int) event.values[0];
                Log.d("new d0 = ", String.valueOf(rawDistance));
            }
            if ((currentTime - previousTime > 1000) && currentTime - previousTime < 10000000) {  // ignore events < 1000ms
                distance = (int) event.values[0];
            }
            Log.d("new d = ", String.valueOf(distance));     // print new proximity values
            previousTime = currentTime;

            // enable loudspeaker if nothing is near and speaker is not on
            if (speakerOnNear && distance > proximityThreshold) {
                if (!audioManager.isSpeakerphoneOn() && !audioManager.isWiredHeadsetOn()) {
                    Log.d("AutoAnswer", "SPEAKER ON");
                    audioManager.setSpeakerphoneOn(true);
                    // unmute microphone
                    if (audioManager.isMicrophoneMute()) {
                        audioManager.setMicrophoneMute(false);
                        Log.d("AutoAnswer", "MICRO ON");
                    }
                }
            }

            // object near: mute microphone when flipped, otherwise turn speaker off
            if (distance <= proximityThreshold) {
                // Face down means angleZ between 160 and 180, from the accelerometer branch below;
                // angleZ starts at 0 and keeps its last value between events.
                if (micMuteEnabled && (angleZ >= 160 && angleZ <= 180)) { //microphone muted if phone is flip
                    if (!audioManager.isMicrophoneMute()) {
                        Log.d("AutoAnswer", "MICRO OFF");
                        audioManager.setMicrophoneMute(true);
                        if (audioManager.isSpeakerphoneOn()) {
                            audioManager.setSpeakerphoneOn(false);
                            Log.d("AutoAnswer", "SPEAKER OFF");
                        }
                    }
                } else {
                    // Near but not face down is treated as held to the ear, so the speaker goes
                    // off and the microphone is unmuted. With the speaker already off, the mute
                    // option still clears its face-down mute.
                    if (audioManager.isSpeakerphoneOn()) {
                        Log.d("AutoAnswer", "SPEAKER OFF");
                        audioManager.setSpeakerphoneOn(false);
                        // unmute microphone
                        if (audioManager.isMicrophoneMute()) {
                            audioManager.setMicrophoneMute(false);
                            Log.d("AutoAnswer", "MICRO ON");
                        }
                    } else if (micMuteEnabled && audioManager.isMicrophoneMute()) {
                        audioManager.setMicrophoneMute(false);
                        Log.d("AutoAnswer", "MICRO ON");
                    }
                }
            }
        }

        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // get x,y,z values
            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];

            // calculate angles
            magnitude = sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);
            angleX = round(toDegrees(acos(accelX / magnitude)));     // angle x
            angleY = round(toDegrees(acos(accelY / magnitude)));     // angle y
            angleZ = round(toDegrees(acos(accelZ / magnitude)));     // angle z

            // detect if phone is in pocket if phone stays vertical
            if (angleZ >= 0 && angleZ <= 75) {     //  this is set for portrait orientation , pf = 1 if phone in pocket
                pocketFlag = 1;
            }

            //gesture detection: phone is in pocket, lifted up and then put back to ear
            if (gestureCount == 0 && answerOnGesture) {
                // Held upright near the ear, for example angleY 20 and angleZ 90 with distance
                // within the threshold, this answers once. gestureCount stays 1 afterwards, so
                // later events skip the check even if answerCall found no ringing call.
                if (pocketFlag == 1 && distance <= proximityThreshold && (angleY >= 0) && (angleY <= 70) && (angleZ >= 60) && (angleZ <= 120)) {
                    gestureCount++;
                    Log.d("AutoAnswer", "Answer");
                    answerCall();
                    //disable loudspeaker enabled by the other gesture
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(false);
                        Log.d("AutoAnswer", "SPEAKER OFF");
                    }
                }
            }

            // silence ringer when phone is turned face down
            if (silenceCount == 0) {
                if (silentOnFlip) {
                    // Silencing needs the pocket latch, a near reading, face down and a normal
                    // ringer, and it happens once per start; the ringer stays silent until
                    // onDestroy restores originalRingerMode.
                    if (pocketFlag == 1 && distance <= proximityThreshold && (angleZ >= 160) && (angleZ <= 180) && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        Log.d("AutoAnswer", "SILENT");
                        silenceCount++;
                    }
                }
            }

        }
    }


    /**
     * answerAttempts is consumed only when the call is ringing, so a trigger that fires outside
     * ringing leaves the next trigger free to try. After one hook has been sent, every later
     * trigger in this start does nothing.
     */
    public void answerCall() {
        if (answerAttempts == 0) {
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                answerAttempts++;
                Log.d("AutoAnswer","Tg = " + answerAttempts);
                sendHeadsetHook();
            }
        }
    }

    /**
     * Each setting falls back to a default when its key is missing: every switch defaults to on,
     * the threshold to 4, the delay to 1 second, and the keywords and language to string
     * resources.
     */
    private void loadSettings() {
        preferences = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        answerOnGesture = preferences.getBoolean("set_ac_sw1", true);
        answerOnHome = preferences.getBoolean("set_ac_sw2", true);
        answerOnBluetooth = preferences.getBoolean("set_ac_sw3", true);
        answerOnSpeech = preferences.getBoolean("set_ac_sw4", true);
        language = preferences.getString("set_ac_language",getString(R.string.ac_default_language));
        keyword1 = preferences.getString("set_ac_edt1", getString(R.string.ac_voice1));
        keyword2 = preferences.getString("set_ac_edt2", getString(R.string.ac_voice2));
        keyword3 = preferences.getString("set_ac_edt3", getString(R.string.ac_voice3));
        rejectEnabled = preferences.getBoolean("set_rj_sw1", true);
        speakerOnNear = preferences.getBoolean("set_sp_sw1", true);
        silentOnFlip = preferences.getBoolean("set_sp_sw2",true);
        micMuteEnabled = preferences.getBoolean("set_m_sw1", true);
        proximityThreshold = preferences.getInt("seekBarProSet", 4);
        answerDelay = preferences.getInt("set_ac_delay", 1);
        // The stored value is inverted into the detector's sensitivity: the default 2 gives 13,
        // and a stored 5 gives 10.
        shakeSensitivity = 15 - preferences.getInt("set_rj_sb", 2);

        // originalStreamVolume, captured at the first start, is written back to the same
        // preferences file on every start.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("intStreamVolume", originalStreamVolume);
        editor.apply();
    }


    /**
     * Listening uses the stored language, the free-form model, up to 3 candidates and partial
     * results, and the keywords are checked in the partial results. When the device offers no
     * recognition service, nothing is started and the speechRecognizer field is not replaced.
     */
    private void startRecognition() {
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        if (SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
            speechRecognizer.setRecognitionListener(this);
            speechRecognizer.startListening(recognizerIntent);
        }

    }

    /**
     * Sends a headset-hook press and release to the telecom media session, found among the active
     * sessions visible to NotificationReceiverService. getActiveSessions throws SecurityException
     * unless the app may read media sessions, such as through that component being an enabled
     * notification listener; the catch then drops it and nothing is sent. Nothing is sent either
     * when no telecom session is listed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void sendHeadsetHook() {
        try {
            //Method 1
            Log.d("Method 1: ","HEADSETHOOK sent to telecom server");
            MediaSessionManager m = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            List<MediaController> mediaControllerList = m.getActiveSessions(new ComponentName(getApplicationContext(), NotificationReceiverService.class));
            for (MediaController mc : mediaControllerList) {
                if ("com.android.server.telecom".equals(mc.getPackageName())) {
                    mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    break;
                }
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Sends the same press as sendHeadsetHook, but only while a shake reject is pending. It then
     * clears shakeCount, so repeated timer ticks send it once and a later shake can start a new
     * reject.
     */
    public void sendHeadsetHookFallback() {
        Log.d("tg_shake =",""+shakeCount);
        if (shakeCount > 0){
            try {
                //Method 2
                Log.d("Method 2: ","HEADSETHOOK sent to telecom server");
                MediaSessionManager m = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                List<MediaController> mediaControllerList = m.getActiveSessions(new ComponentName(getApplicationContext(), NotificationReceiverService.class));
                for (MediaController mc : mediaControllerList) {
                    if ("com.android.server.telecom".equals(mc.getPackageName())) {
                        mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
            } catch (SecurityException ignored) {
            }
            shakeCount = 0;
        }
    }

    /**
     * Stops, cancels and destroys the recognizer, then restores originalStreamVolume 2 seconds
     * later through a single-tick timer; it does nothing when no recognizer has been created.
     */
    public void releaseRecognizer() {
        try {
            if (speechRecognizer != null) {
                Log.d("onDestroy", "stop speech recognizer");
                speechRecognizer.stopListening();
                speechRecognizer.cancel();
                speechRecognizer.destroy();
                volumeRestoreTimer = new CountDownTimer(2000, 2000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        Log.d("countDownTimer", "finished");
                        // restore initial music stream volume
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalStreamVolume, 0);
                    }
                };
                volumeRestoreTimer.start();

            }
        } catch (IllegalArgumentException ignored) {
        }

    }

    /**
     * Replaces the current recognizer with a new one so listening continues while the call rings;
     * with no recognizer yet, nothing happens.
     */
    public void restartRecognition() {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
                speechRecognizer.cancel();
                speechRecognizer.destroy();
                speechRecognizer = null;
                startRecognition();
            }
        } catch (SecurityException ignored) {
        }
    }


    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    /**
     * Listening restarts here only after a partial result without a keyword has set
     * speechDetected, and only while the call rings. speechDetected is not reset, so every later
     * end of speech restarts too.
     */
    @Override
    public void onEndOfSpeech() {
        Log.d("AutoAnswer","end of speech");
        if (answerOnSpeech && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING && speechDetected == 1) {
            restartRecognition();
        }

    }

    @Override
    public void onError(int error) {
        // A timeout or no match restarts listening while the call rings. Any other error ends
        // listening for this start.
        if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error == SpeechRecognizer.ERROR_NO_MATCH) {
            if (answerOnSpeech && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                restartRecognition();
            }
        }
    }

    @Override
    public void onResults(Bundle results) {


    }

    /**
     * Each candidate and each keyword is uppercased before a substring test, so a keyword answer
     * matches a result such as Please Answer Now. Several matching candidates each call
     * answerCall, but its latch sends only one hook. A candidate without a keyword marks
     * speechDetected for onEndOfSpeech.
     */
    @Override
    public void onPartialResults(Bundle results) {
        ArrayList<String> voiceResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (voiceResults != null) {
            for( String v : voiceResults) {
                v = v.toUpperCase();
                if (v.contains( keyword1.toUpperCase() ) || v.contains( keyword2.toUpperCase() ) || v.contains( keyword3.toUpperCase() )) {
                    answerCall();
                } else {
                    speechDetected = 1;
                }
            }
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    /**
     * On Android 5.0 or later, a first shake sends a hook and then waits for the call to go
     * off-hook so it can send a second hook. Any further shake, or any shake on older versions,
     * ends the call through the telephony interface instead.
     */
    @Override
    public void onShake() {
        //reject call when rejectEnable is set

        if (rejectEnabled) {
            if (shakeCount == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shakeCount++;
                sendHeadsetHook();
                // once the call is answered the call state turns off-hook;
                // within 3 seconds the call is then hung up again
                answerTimer = new CountDownTimer(3000, 500) {

                    @Override
                    public void onTick(long l) {
                        // call answered: send the hook again to end it
                        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                            // Ticks come every 500 ms for 3 seconds, so a call answered 1.2 s
                            // after the shake is seen at the 1.5 s tick, and one not answered
                            // within 3 s is left alone. stopSelf leads to onDestroy, which cancels
                            // this timer.
                            sendHeadsetHookFallback();
                            stopSelf();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            } else {
                // end the call through the hidden telephony interface
                try {
                    // The private getITelephony method is looked up on the runtime class of the
                    // TelephonyManager, made accessible and invoked, and endCall is then called on
                    // the returned interface. Any failure along the way is printed, and the call
                    // keeps going.
                    Class c = Class.forName(telephonyManager.getClass().getName());
                    Method m = c.getDeclaredMethod("getITelephony");
                    m.setAccessible(true);
                    telephonyService = (ITelephony) m.invoke(telephonyManager);

                    ITelephony.class.getMethod("endCall").invoke(telephonyService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
