/*
 * Drives the incoming and outgoing call services end to end under Robolectric. A phone-state or
 * new-outgoing-call broadcast reaches the manifest receiver; the service it started is then built
 * and started by hand, and its effects are read back from the shadow audio, sensor and telephony
 * managers. Answering and hanging up show up as headset-hook key events sent to a proxied telecom
 * media session and collected in hookPresses. Sensor readings are pushed straight to registered
 * listeners, with accelerometer samples stamped from one shared, ever-growing clock. Preferences
 * are written before ring or dial, because the services read them when they are created and
 * started.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.belvolix.xlsoft.smartanswercall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call jobs, started as the phone starts them: a broadcast reaches the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class CallServicesTest {
    /**
     * The actions one press leaves in hookPresses: down, then up. Two presses, such as answering
     * and then hanging up, give this pair twice.
     */
    static final List<Integer> ONE_PRESS = Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);

    Application app = RuntimeEnvironment.getApplication();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    /** The headset-hook key actions that reached the telecom media session. */
    List<Integer> hookPresses = new ArrayList<Integer>();
    /**
     * Accelerometer timestamp in nanoseconds. Each accelerate call adds 60,000,000 (60 ms), so
     * samples stay in order and evenly spaced.
     */
    long clock;

    @Before
    public void setUp() {
        // Registered before any service starts, so its sensor lookups find them.
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(proximity);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Proxy implementing ISessionController that backs the media session token. Every call it
        // receives is scanned for headset-hook KeyEvents, and their actions are recorded; this is
        // how a press is observed without a real telecom session.
        ISessionController telecom = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[]{ISessionController.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        // equals, hashCode and toString are answered by the handler object itself,
                        // so the proxy behaves normally wherever the token is compared or hashed.
                        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                        for (Object arg : args == null ? new Object[0] : args) {
                            if (arg instanceof KeyEvent && ((KeyEvent) arg).getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                                hookPresses.add(((KeyEvent) arg).getAction());
                            }
                        }
                        // Boolean methods report success with true; all other methods return null,
                        // which suits void methods.
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), telecom));
        // Given the platform telecom package name, so this controller is the one that looks like
        // the telecom session.
        shadowOf(controller).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receivers and their queued work before the caller checks
        // which services were started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void callState(String state) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    SmartAnswer ring() {
        // The shadow call state is set as well, so code that queries TelephonyManager directly
        // sees ringing, matching the broadcast.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartAnswer.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand (flags 0, startId 1) runs the service's normal start
        // path and returns the live instance.
        return Robolectric.buildService(SmartAnswer.class, started).create().startCommand(0, 1).get();
    }

    OutgoingService dial(String number) {
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        Intent started = shadowOf(app).getNextStartedService();
        // Null when the receiver started nothing, as happens for "*100#" or in power-saving mode.
        return started == null ? null : Robolectric.buildService(OutgoingService.class, started).create().startCommand(0, 1).get();
    }

    void accelerate(float x, float y, float z) {
        clock += 60000000L;
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accel, new float[]{x, y, z}).setTimestamp(clock).build());
    }

    void near(float distance) {
        // Delivered only to the proximity sensor's listeners, and with no timestamp set, unlike
        // accelerate.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[]{distance}).build(), proximity);
    }

    /** SmartAnswer takes a proximity reading only when it comes over a second after the one before. */
    void nearAccepted(float distance) throws InterruptedException {
        near(distance);
        Thread.sleep(1100);
        near(distance);
    }

    void shake() {
        // Six 30 m/s² x-axis samples, 60 ms apart; the shake tests show this counts as one shake.
        for (int i = 0; i < 6; i++) accelerate(30, 0, 0);
    }

    void pressHome(String reason) {
        // HomeWatcher acts only when the reason is "homekey".
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    /**
     * While ringing, the service runs in the foreground with the start_service text. On idle,
     * SmartAnswer and then OutgoingService are stopped, and the speaker and mute left on during
     * the call are switched off.
     */
    @Test
    public void ringingStartsSmartAnswerInTheForegroundAndIdleStopsIt() {
        SmartAnswer service = ring();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.start_service), notification.extras.getString(Notification.EXTRA_TEXT));

        audio.setSpeakerphoneOn(true);
        audio.setMicrophoneMute(true);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(SmartAnswer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(OutgoingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());
    }

    /**
     * With power saving on, neither a ringing broadcast nor an outgoing call starts a service.
     */
    @Test
    public void powerSavingStartsNoService() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(dial("5551234"));
    }

    /**
     * The home key answers only after an accepted proximity reading shows nothing near. Before
     * that it is ignored, "recentapps" is always ignored, and two home presses still answer only
     * once.
     */
    @Test
    public void homeKeyAnswersOnceWhenNothingIsNear() throws InterruptedException {
        ring();
        pressHome("homekey");
        assertTrue(hookPresses.isEmpty());

        nearAccepted(5);
        pressHome("recentapps");
        assertTrue(hookPresses.isEmpty());
        pressHome("homekey");
        pressHome("homekey");
        assertEquals(ONE_PRESS, hookPresses);
    }

    /**
     * A tilted reading (y 5, z 8.5) followed by an accepted near reading does not answer yet. The
     * upright reading (y 9.8) that follows does answer, and the speaker stays off.
     */
    @Test
    public void gestureFromPocketToEarAnswers() throws InterruptedException {
        ring();
        accelerate(0, 5, 8.5f);
        nearAccepted(0);
        assertTrue(hookPresses.isEmpty());
        accelerate(0, 9.8f, 0);
        assertEquals(ONE_PRESS, hookPresses);
        assertFalse(audio.isSpeakerphoneOn());
    }

    /**
     * With set_ac_delay at 2 and a headset connected, there is no press after 1.5 s of looper time
     * and one press by 2.5 s, so the delay counts seconds on the main looper.
     */
    @Test
    public void connectedHeadsetAnswersAfterTheDelay() {
        Screens.prefs().edit().putInt("set_ac_delay", 2).commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        ring();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(hookPresses.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ONE_PRESS, hookPresses);
    }

    /**
     * Registers a service for the RecognitionService intent, so speech recognition counts as
     * available when the service checks for it.
     */
    void installRecognizer() {
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /**
     * Ringing drops music volume from 7 to 0 and starts listening with the default en_US language.
     * A partial result holding only "good morning" does nothing. Once the list also holds "well
     * HELLO there", one press follows, so a later entry in the list, even a longer phrase, can
     * trigger the answer.
     */
    @Test
    public void spokenKeywordAnswers() {
        installRecognizer();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ring();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en_US", shadowOf(listening).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("good morning")));
        shadowOf(listening).triggerOnPartialResults(heard);
        assertTrue(hookPresses.isEmpty());
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("good morning", "well HELLO there")));
        shadowOf(listening).triggerOnPartialResults(heard);
        assertEquals(ONE_PRESS, hookPresses);
    }

    /**
     * Tilted and far turns the speaker on; an accepted near reading turns it off and leaves the
     * mic live. Face down (z -9.8) silences the ringer, and a near reading then mutes the mic.
     * onDestroy puts the ringer back to normal.
     */
    @Test
    public void inCallAudioFollowsProximityAndTilt() throws InterruptedException {
        SmartAnswer service = ring();
        accelerate(0, 5, 8.5f);
        near(5);
        assertTrue(audio.isSpeakerphoneOn());
        Thread.sleep(1100);
        near(0);
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());

        accelerate(0, 0, -9.8f);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        near(0);
        assertTrue(audio.isMicrophoneMute());

        service.onDestroy();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /**
     * With set_sp_sw1 off, face down plus near mutes the mic and upright plus near unmutes it.
     * This holds both after answering and on an outgoing call.
     */
    @Test
    public void theEarClearsAFaceDownMuteWithTheSpeakerOptionOff() throws InterruptedException {
        Screens.prefs().edit().putBoolean("set_sp_sw1", false).commit();
        SmartAnswer answering = ring();
        accelerate(0, 0, -9.8f);
        nearAccepted(0);
        assertTrue(audio.isMicrophoneMute());
        accelerate(0, 9.8f, 0);
        near(0);
        assertFalse(audio.isMicrophoneMute());
        answering.onDestroy();

        dial("5551234");
        accelerate(0, 0, -9.8f);
        near(0);
        assertTrue(audio.isMicrophoneMute());
        accelerate(0, 9.8f, 0);
        near(0);
        assertFalse(audio.isMicrophoneMute());
    }

    /**
     * A second start while the service is running destroys the first recognizer. onDestroy then
     * restores the normal ringer, not the silent one present at the second start, and music volume
     * returns to 7 within 2 s. After a second outgoing start and its destroy, a shake and a home
     * press give no press, so nothing is left listening.
     */
    @Test
    public void aSecondStartKeepsTheRealRingerAndVolumeAndLeavesNothingRunning() throws InterruptedException {
        installRecognizer();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        SmartAnswer answering = ring();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        accelerate(0, 5, 8.5f);
        nearAccepted(0);
        accelerate(0, 0, -9.8f);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        // The restart receives the intent the receiver just queued, with startId 2.
        answering.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(shadowOf(first).isDestroyed());
        nearAccepted(5);
        answering.onDestroy();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        OutgoingService calling = dial("5551234");
        near(5);
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        calling.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        calling.onDestroy();
        shake();
        pressHome("homekey");
        assertTrue(hookPresses.isEmpty());
    }

    /**
     * A shake while ringing answers, and a second shake before the call goes off-hook adds
     * nothing. Once the state is off-hook, 500 ms of looper time gives a second press (the
     * hang-up), and the service stops itself.
     */
    @Test
    public void shakeAnswersThenHangsUpAndStops() {
        SmartAnswer service = ring();
        shake();
        assertEquals(ONE_PRESS, hookPresses);
        shake();
        assertEquals(ONE_PRESS, hookPresses);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), hookPresses);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * With set_rj_sw1 off, a shake while ringing sends no press at all.
     */
    @Test
    public void shakeDoesNothingWhenRejectIsOff() {
        Screens.prefs().edit().putBoolean("set_rj_sw1", false).commit();
        ring();
        shake();
        assertTrue(hookPresses.isEmpty());
    }

    /**
     * Dialling "*100#" starts no service; a normal number puts audio in call mode. Far turns the
     * speaker on; face down and near mutes the mic with the speaker off. A shake at the ear does
     * nothing. Once far again, the speaker is back on, the mic is unmuted, and a shake ends the
     * call with one press.
     */
    @Test
    public void outgoingCallSteersAudioAndEndsOnAShakeAwayFromTheEar() {
        assertNull(dial("*100#"));
        OutgoingService service = dial("5551234");
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        near(5);
        assertTrue(audio.isSpeakerphoneOn());
        accelerate(0, 0, -9.8f);
        near(0);
        assertTrue(audio.isMicrophoneMute());
        assertFalse(audio.isSpeakerphoneOn());

        shake();
        assertTrue(hookPresses.isEmpty());
        near(5);
        assertTrue(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());
        shake();
        assertEquals(ONE_PRESS, hookPresses);
    }
}
