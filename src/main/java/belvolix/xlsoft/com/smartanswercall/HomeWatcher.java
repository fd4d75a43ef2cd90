/*
 * Turns the system's close-dialogs broadcast into a home-key callback. startWatch registers a
 * receiver on the given context, and each broadcast whose reason extra is "homekey" calls the
 * listener; other reasons, such as "recentapps", are ignored. stopWatch unregisters that same
 * receiver, so it needs a prior startWatch.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the home key. The system closes its dialogs with the reason "homekey" when the home
 * key is pressed, and that broadcast is passed on to the HomePressListener.
 */
public class HomeWatcher {

    public interface HomePressListener {
        void onHomePressed();
    }

    Context context;
    HomePressListener listener;
    BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(HomePressListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Comparing from the literal side means an intent with no reason extra just fails
                // to match. The listener has to be set before a home broadcast arrives.
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    listener.onHomePressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
