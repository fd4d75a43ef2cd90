/*
 * Handles phone-state broadcasts unless the device is in power-save mode. On ringing it starts
 * SmartAnswer. On idle it stops SmartAnswer and OutgoingService and resets speakerphone and
 * microphone mute.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        assert powerManager != null;

        if (!powerManager.isPowerSaveMode()) {

            // The "state" extra must be present, because a missing extra gives null and calling
            // equals on it throws.
            if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Intent answerServiceIntent = new Intent(context, SmartAnswer.class);
                // From Android 8 the service is started as a foreground service, which must then
                // call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(answerServiceIntent);
                    Log.d("AutoAnswer", "Android 8");
                } else context.startService(answerServiceIntent);
            }

            if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                try {
                    context.stopService(new Intent(context, SmartAnswer.class));

                    context.stopService(new Intent(context, OutgoingService.class));

                } catch (SecurityException ignore) {
                }

                // Resetting these after the call means the next call starts with normal audio,
                // whatever a service changed.
                myAudioManager.setSpeakerphoneOn(false);
                myAudioManager.setMicrophoneMute(false);

            }
        }
    }
}
