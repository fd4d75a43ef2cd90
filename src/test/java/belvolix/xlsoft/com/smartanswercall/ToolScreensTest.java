/*
 * Covers the setup, sensor test and email screens. Setup opens the system page or permission
 * request behind each button, and shows a toast instead when that grant is already in place. The
 * sensor screen formats live readings. The email screen sends a filled ACTION_SEND through a
 * chooser, or shows a toast when no activity can handle it.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setupMarksTheFirstOpenDoneAndOpensEachGrant() {
        // A manufacturer for which the setup screen shows an extra maker-specific hint.
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening setup from a first open stores the_first_open as false.
        SetupPermissions setup = Screens.open(SetupPermissions.class, shadowOf(home).getNextStartedActivity()).get();
        assertFalse(Screens.prefs().getBoolean("the_first_open", true));
        assertEquals(app.getString(R.string.set_XIAOMI),
                ((TextView) setup.findViewById(R.id.set_pers_textView5)).getText().toString());
        ShadowActivity screen = shadowOf(setup);

        setup.findViewById(R.id.set_per_button).performClick();
        // With no notification listener enabled, the first button opens the listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, screen.getNextStartedActivity().getAction());

        // Write-settings is denied through app ops, so the third button opens the
        // manage-write-settings page.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        setup.findViewById(R.id.set_per_button3).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.getNextStartedActivity().getAction());

        setup.findViewById(R.id.set_per_button2).performClick();
        // The second button requests requiredPermissions with request code 100.
        assertEquals(100, screen.getLastRequestedPermission().requestCode);
        assertArrayEquals(setup.requiredPermissions, screen.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void setupButtonsSayWhatIsAlreadyGranted() {
        // For any other manufacturer, both hint texts stay empty.
        ShadowBuild.setManufacturer("Acme");
        SetupPermissions setup = Screens.fromMenu(SetupPermissions.class, R.id.action_setup_permissions).get();
        assertEquals("", ((TextView) setup.findViewById(R.id.set_pers_textView5)).getText().toString());
        assertEquals("", ((TextView) setup.findViewById(R.id.set_pers_textView4)).getText().toString());
        ShadowToast.reset();

        // With the listener enabled and write-settings allowed by default, both buttons show a
        // toast instead of opening anything.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationReceiverService.class).flattenToString());
        setup.findViewById(R.id.set_per_button).performClick();
        setup.findViewById(R.id.set_per_button3).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(setup).getNextStartedActivity());

        // With only READ_PHONE_STATE granted, the request still asks for the whole
        // requiredPermissions list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setup.findViewById(R.id.set_per_button2).performClick();
        assertEquals(Arrays.asList(setup.requiredPermissions),
                Arrays.asList(shadowOf(setup).getLastRequestedPermission().requestedPermissions));
        // Once both permissions are granted, the button only shows set_pers_phone, which is the
        // third toast.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        setup.findViewById(R.id.set_per_button2).performClick();
        assertEquals(app.getString(R.string.set_pers_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void testSensorsShowsLiveValues() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(proximity);
        TestSensors screen = Screens.fromMenu(TestSensors.class, R.id.action_test_sensors).get();

        // Traced: x 0.1 shows "0.1", y -2.004 rounds to "-2.0", z 9.80665 rounds to "9.81", and
        // the 4.9 proximity reading shows "4 cm", so distance is cut to whole centimetres.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0.1f, -2.004f, 9.80665f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{4.9f}).build());
        assertEquals("x = 0.1 m/s2 \ny = -2.0 m/s2 \nz = 9.81 m/s2",
                ((TextView) screen.findViewById(R.id.textView_values_acc)).getText().toString());
        assertEquals("d = 4 cm", ((TextView) screen.findViewById(R.id.textView_values_prox)).getText().toString());
    }

    @Test
    public void sendEmailComposesThroughAChooser() {
        SentEmail email = Screens.fromMenu(SentEmail.class, R.id.action_sent_email).get();
        // The recipient field comes prefilled.
        assertEquals("support@mail.example", ((EditText) email.findViewById(R.id.editText_recipient)).getText().toString());
        ((EditText) email.findViewById(R.id.editText_subject)).setText("Hello");
        ((EditText) email.findViewById(R.id.editText_message_body)).setText("It works");
        email.findViewById(R.id.button_compose).performClick();

        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It works", mail.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, starting an intent that nothing handles fails, and the screen
        // shows the no_client_set toast instead.
        shadowOf(app).checkActivities(true);
        email.findViewById(R.id.button_compose).performClick();
        assertEquals(app.getString(R.string.no_client_set), ShadowToast.getTextOfLatestToast());
    }
}
