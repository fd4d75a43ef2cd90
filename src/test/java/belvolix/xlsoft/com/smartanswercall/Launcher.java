/*
 * Runs the app as a first open on a device would. It resolves the launcher activity from the
 * manifest's MAIN/LAUNCHER filter, builds it through the full lifecycle, and prints the title,
 * each list row as "title: description", and the screen the first open starts. It asserts nothing,
 * so it fails only when something throws.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as its host (not a test): opens the manifest's launcher
 * activity as a first open and prints what the screen shows. Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving by intent, instead of naming MainActivity, makes the output follow whatever
        // activity the manifest marks as the launcher.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // The class name is set on the intent so the activity receives an explicit intent, as a
        // real launch does.
        AppCompatActivity activity = (AppCompatActivity) Robolectric
                .buildActivity(type, main.setClassName(app, launcher.activityInfo.name)).setup().get();

        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        ListView list = (ListView) activity.findViewById(R.id.simpleListView);
        // Rows come from the adapter, so every row is printed, including rows the list has not
        // laid out.
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.textView)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.textView2)).getText());
        }
        // Prints the short class name of the screen the first open starts.
        System.out.println("First open goes to: "
                + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
    }
}
