/*
 * Main screen. It starts the notification listener service and sends the user to SetupPermissions
 * on first open. Otherwise it warns about missing permissions with toasts. It then lists four
 * feature rows, and each row position opens one settings screen. The action bar menu opens
 * permission setup, a sensor test, an email form or the store listing.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belvolix.xlsoft.smartanswercall.R;

public class MainActivity extends AppCompatActivity {
    ListView listView;
    IconTextAdapter adapter;
    SharedPreferences preferences;

    // Warns the user when a required permission or setting is missing.
    private void showPermissionWarnings() {

        // The notification listener check runs only from Lollipop. That is the level at which
        // OutgoingService ends calls through media sessions, which needs this app's listener to be
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {

                ComponentName cn = new ComponentName(getApplicationContext(), NotificationReceiverService.class);
                // The secure setting holds all enabled listeners in one string. A contains test on
                // this app's flattened component name finds whether it is among them, and null
                // means none are enabled.
                String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                if (null == listeners) {
                    String text = getString(R.string.set_pers_phone_again);
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                } else if (!listeners.contains(cn.flattenToString())) {

                    String text = getString(R.string.set_pers_phone_again);
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                }

            } catch (NullPointerException ignore) {
            }

        }

        // Settings.System.canWrite exists only from Marshmallow, so earlier versions skip this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {

                String text = getString(R.string.set_pers_phone_again);
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            }
        }

        // The microphone and phone-state permissions are both needed, and either one missing gives
        // the same toast. Up to three identical toasts can therefore queue: listener, system
        // settings and runtime permissions.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String text = getString(R.string.set_pers_phone_again);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Change Action Bar Title + Icon
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.icon_action_bar);
        getSupportActionBar().setTitle(R.string.app_name);

        // Start the notification listener service on Lollipop and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent i = new Intent(this, NotificationReceiverService.class);
            startService(i);
        }

        preferences = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);

        if (preferences != null) {
            // This activity only reads "the_first_open", never writes it. While it stays true,
            // each launch opens SetupPermissions instead of showing warnings.
            if (preferences.getBoolean("the_first_open", true)) {
                Intent permissionService = new Intent(MainActivity.this, SetupPermissions.class);
                startActivity(permissionService);
            } else {
                showPermissionWarnings();
            }
        }

        // The three arrays are parallel, so index i gives the icon, title and description of row
        // i. The click handler relies on the same order: 0 accept, 1 reject, 2 speaker, 3 more
        // settings.
        final int[] icons = new int[]{R.drawable.accept, R.drawable.reject, R.drawable.speaker,
                R.drawable.setting};
        final String[] titles = new String[]{getString(R.string.accept),
                getString(R.string.reject),
                getString(R.string.speaker),
                getString(R.string.setting)};

        final String[] descriptions = new String[]{getString(R.string.dc_accept),
                getString(R.string.dc_reject),
                getString(R.string.dc_speaker),
                getString(R.string.dc_setting)};

        listView = (ListView) findViewById(R.id.simpleListView);
        adapter = new IconTextAdapter(getApplicationContext(), icons, titles, descriptions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position matches at most one of these separate ifs. Any position above 3
                // opens nothing.
                if (position == 0) {
                    startActivity(new Intent(getApplicationContext(), Activity_Accept.class));
                }
                if (position == 1) {
                    startActivity(new Intent(getApplicationContext(), Activity_Reject.class));
                }
                if (position == 2) {
                    startActivity(new Intent(getApplicationContext(), Activity_Speaker.class));
                }
                if (position == 3) {
                    startActivity(new Intent(getApplicationContext(), Activity_More.class));
                }

            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        // Each known item only builds its Intent, and the single startActivity after the switch
        // launches it. Any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_setup_permissions:
                intent = new Intent(MainActivity.this, SetupPermissions.class);
                break;

            case R.id.action_test_sensors:
                intent = new Intent(MainActivity.this, TestSensors.class);
                break;

            case R.id.action_sent_email:
                intent = new Intent(MainActivity.this, SentEmail.class);
                break;

            case R.id.action_rate:
                // Rate builds an ACTION_VIEW intent for a market details URI. The system opens it
                // in whichever app handles that scheme.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + "com.example.smartanswercall"));
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Returning true marks the item as handled, so it is not passed on.
        startActivity(intent);
        return true;
    }

}
