/*
 * Checks the home screen. A first open redirects to permission setup and starts the notification
 * listener service. Each list row and menu item opens its screen, and later opens show a toast
 * only while some needed grant is missing.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenShowsTheRowsAndSendsTheUserToSetup() {
        // With nothing stored for the_first_open, the first activity started is SetupPermissions,
        // before any row is clicked.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Smart Answer Call", home.getSupportActionBar().getTitle());
        assertEquals(SetupPermissions.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NotificationReceiverService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ListView list = (ListView) home.findViewById(R.id.simpleListView);
        String[] titles = {"Answer", "Reject", "Speaker", "More"};
        Class<?>[] screens = {Activity_Accept.class, Activity_Reject.class, Activity_Speaker.class, Activity_More.class};
        // Each row shows its title and a non-empty description. A click whose position and id
        // equal the row starts the matching screen.
        for (int row = 0; row < 4; row++) {
            android.view.View view = list.getAdapter().getView(row, null, list);
            assertEquals(titles[row], ((TextView) view.findViewById(R.id.textView)).getText().toString());
            assertFalse(((TextView) view.findViewById(R.id.textView2)).getText().toString().isEmpty());
            list.performItemClick(view, row, row);
            assertEquals(screens[row].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void laterOpenWarnsOnlyWhileAPermissionIsMissing() {
        // With no grants, a later open shows the set_pers_phone_again toast and starts no
        // activity.
        Screens.home();
        assertEquals(app.getString(R.string.set_pers_phone_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowToast.reset();
        String listener = new ComponentName(app, NotificationReceiverService.class).flattenToString();
        // The full set of grants is the notification listener enabled through the secure setting,
        // both runtime permissions, and write-settings allowed; with all of them, no toast
        // appears.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        assertTrue(Settings.System.canWrite(app));
        Screens.home();
        assertEquals(0, ShadowToast.shownToastCount());

        ShadowToast.reset();
        // Revoking only RECORD_AUDIO brings back a single toast.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Screens.home();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void menuOpensEachScreenAndRatesInTheStore() {
        MainActivity home = Screens.home();
        // Each menu item is handled and starts its screen.
        int[] items = {R.id.action_setup_permissions, R.id.action_test_sensors, R.id.action_sent_email};
        Class<?>[] screens = {SetupPermissions.class, TestSensors.class, SentEmail.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Rate starts a view intent whose data uses the market scheme.
        shadowOf(home).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
    }
}
