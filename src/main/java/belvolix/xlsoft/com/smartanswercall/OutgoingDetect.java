/*
 * On an outgoing call broadcast, starts OutgoingService as a foreground service from Android 8. It
 * does nothing when the dialed number begins with "*" or when power-save mode is on.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

public class OutgoingDetect extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String numberOut = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        assert powerManager != null;

        // substring(0, 1) takes the first character, so the number must be non-null and non-empty.
        // Otherwise this line throws before the power-save check.
        if (!numberOut.substring(0, 1).equals("*")) {
            if (!powerManager.isPowerSaveMode()) {

                Intent outgoingServiceIntent = new Intent(context, OutgoingService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(outgoingServiceIntent);
                    Log.d("AutoAnswer", "Android 8");
                } else
                    context.startService(outgoingServiceIntent);
            }
        }
    }
}
