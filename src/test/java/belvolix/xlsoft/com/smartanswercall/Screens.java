/*
 * Helpers that open screens the way a user reaches them. home() marks the first open as done and
 * starts MainActivity. fromHome and fromMenu then click a list row or menu item on that screen,
 * and open checks the started intent's target before building that activity through setup.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.belvolix.xlsoft.smartanswercall.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens the screens as a user does: from the home list or from its menu, after the first open. */
final class Screens {

    static SharedPreferences prefs() {
        // The same preferences file the app uses, so values written here are what the screens and
        // services read; mode 0 is private.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mySharedPreferences", 0);
    }

    static MainActivity home() {
        // Committed before the activity is built; otherwise MainActivity would send the user to
        // setup instead.
        prefs().edit().putBoolean("the_first_open", false).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work, such as toasts, so callers can check it right away.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static <T extends Activity> ActivityController<T> fromHome(Class<T> type, int row) {
        MainActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.simpleListView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return open(type, shadowOf(home).getNextStartedActivity());
    }

    static <T extends Activity> ActivityController<T> fromMenu(Class<T> type, int item) {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(item);
        return open(type, shadowOf(home).getNextStartedActivity());
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Fails early if the click started a different screen than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
