/*
 * Changes each settings screen as a user would, then builds SmartAnswer or OutgoingService to
 * confirm they read the stored values. Screens are reached from the home list through Screens, so
 * all of them share the preferences file that prefs points to. Robolectric starts each test with
 * that file empty.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    SharedPreferences prefs = Screens.prefs();

    @Test
    public void acceptScreenStoresWhatSmartAnswerReads() {
        // Gives the proximity sensor an 8 cm range, because the accept screen sizes its seek bar
        // to the sensor's maximum range, as the max of 8 shows.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(8f);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);

        ActivityController<Activity_Accept> screen = Screens.fromHome(Activity_Accept.class, 0);
        Activity_Accept accept = screen.get();
        // Up navigation leads back to MainActivity.
        assertEquals(MainActivity.class.getName(), accept.getSupportParentActivityIntent().getComponent().getClassName());

        SeekBar prox = (SeekBar) accept.findViewById(R.id.ac_proxset_seekBar);
        TextView proxLabel = (TextView) accept.findViewById(R.id.ac_proxset_textView4);
        assertEquals(8, prox.getMax());
        // Before any change the label reads 4 cm. Progress maps directly to centimetres, so 6
        // shows "6 cm" and becomes a threshold of 6 in the service.
        assertEquals("4 cm", proxLabel.getText().toString());
        prox.setProgress(6);
        assertEquals("6 cm", proxLabel.getText().toString());

        SeekBar delay = (SeekBar) accept.findViewById(R.id.ac_seekBar);
        // The delay bar stays disabled until ac_switch3 is on, and that switch is also stored as
        // set_ac_sw3.
        assertFalse(delay.isEnabled());
        ((Switch) accept.findViewById(R.id.ac_switch3)).setChecked(true);
        assertTrue(delay.isEnabled());
        assertTrue(prefs.getBoolean("set_ac_sw3", false));
        delay.setProgress(2);
        // Progress is zero-based: progress 2 is shown and stored as 3 seconds.
        assertEquals("3 s", ((TextView) accept.findViewById(R.id.ac_textView5)).getText().toString());
        assertEquals(3, prefs.getInt("set_ac_delay", 0));

        ((Switch) accept.findViewById(R.id.ac_switch1)).setChecked(false);
        ((Switch) accept.findViewById(R.id.ac_switch4)).setChecked(false);
        // With ac_switch1 and ac_switch4 off, the language button and ac_editText are disabled.
        // ac_switch4 is turned back on before the second keyword is typed.
        assertFalse(accept.findViewById(R.id.ac_button_lang).isEnabled());
        assertFalse(accept.findViewById(R.id.ac_editText).isEnabled());
        ((Switch) accept.findViewById(R.id.ac_switch4)).setChecked(true);
        ((EditText) accept.findViewById(R.id.ac_editText2)).setText("pick up");
        // The screen is closed before the service is built, so anything it saves on the way out is
        // stored too.
        screen.pause().stop().destroy();

        // A service started without an intent reads the stored settings: gesture off from
        // ac_switch1; home and headset left at their defaults; speech on; threshold 6; delay 3;
        // keyword2 "pick up"; keyword1 still "answer".
        SmartAnswer service = Robolectric.buildService(SmartAnswer.class).create().startCommand(0, 1).get();
        assertFalse(service.answerOnGesture);
        assertTrue(service.answerOnHome);
        assertTrue(service.answerOnBluetooth);
        assertTrue(service.answerOnSpeech);
        assertEquals(6, service.proximityThreshold);
        assertEquals(3, service.answerDelay);
        assertEquals("pick up", service.keyword2);
        assertEquals("answer", service.keyword1);
    }

    /**
     * The button shows the default locale's name. The dialog lists, by display name and in
     * getAvailableLocales order, every available locale that has a country. Picking France stores
     * the code "fr_FR" and its name, relabels the button, and the service's language follows.
     */
    @Test
    public void languageDialogListsLocalesAndSavesCodeAndName() {
        Activity_Accept accept = Screens.fromHome(Activity_Accept.class, 0).get();
        Button language = (Button) accept.findViewById(R.id.ac_button_lang);
        assertEquals("English (United States)", language.getText().toString());
        language.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((android.support.v7.app.AlertDialog) dialog).getListView();
        int position = 0, french = -1;
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().isEmpty()) continue;
            assertEquals(locale.getDisplayName(), items.getAdapter().getItem(position));
            if (locale.equals(Locale.FRANCE)) french = position;
            position++;
        }
        assertEquals(position, items.getCount());
        items.performItemClick(null, french, french);
        // The choice is applied through the main looper, so the looper is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fr_FR", prefs.getString("set_ac_language", null));
        assertEquals(Locale.FRANCE.getDisplayName(), prefs.getString("set_ac_languageName", null));
        assertEquals(Locale.FRANCE.getDisplayName(), language.getText().toString());
        SmartAnswer service = Robolectric.buildService(SmartAnswer.class).create().startCommand(0, 1).get();
        assertEquals("fr_FR", service.language);
    }

    /**
     * Shake starts on with the label "3". Turning it off stores false and disables the sensitivity
     * bar. Progress 4 shows "5" and stores 4, which OutgoingService reads as a shakeSensitivity of
     * 11.
     */
    @Test
    public void rejectScreenSetsShakeAndItsSensitivity() {
        ActivityController<Activity_Reject> screen = Screens.fromHome(Activity_Reject.class, 1);
        Activity_Reject reject = screen.get();
        Switch shake = (Switch) reject.findViewById(R.id.rj_switch1);
        SeekBar sensitivity = (SeekBar) reject.findViewById(R.id.rj_seekBar);
        assertTrue(shake.isChecked());
        assertEquals("3", ((TextView) reject.findViewById(R.id.rj_textView5)).getText().toString());

        shake.setChecked(false);
        assertFalse(prefs.getBoolean("set_rj_sw1", true));
        assertFalse(sensitivity.isEnabled());
        shake.setChecked(true);
        sensitivity.setProgress(4);
        assertEquals("5", ((TextView) reject.findViewById(R.id.rj_textView5)).getText().toString());
        assertEquals(4, prefs.getInt("set_rj_sb", 0));
        screen.pause().stop().destroy();

        assertEquals(4, prefs.getInt("set_rj_sb", 0));
        OutgoingService service = Robolectric.buildService(OutgoingService.class).create().startCommand(0, 1).get();
        assertTrue(service.rejectEnabled);
        assertEquals(11, service.shakeSensitivity);
    }

    /**
     * sp_switch1 starts on and is already stored as on; sp_switch2 off stores false, and m_switch1
     * off stores set_m_sw1 as false. The services then have speakerOnNear on, silentOnFlip and
     * micMuteEnabled off, and OutgoingService's muteEnabled off.
     */
    @Test
    public void speakerAndMoreScreensStoreTheirSwitches() {
        Activity_Speaker speaker = Screens.fromHome(Activity_Speaker.class, 2).get();
        assertTrue(((Switch) speaker.findViewById(R.id.sp_switch1)).isChecked());
        ((Switch) speaker.findViewById(R.id.sp_switch2)).setChecked(false);
        assertTrue(prefs.getBoolean("set_sp_sw1", false));
        assertFalse(prefs.getBoolean("set_sp_sw2", true));

        Activity_More more = Screens.fromHome(Activity_More.class, 3).get();
        Switch mute = (Switch) more.findViewById(R.id.m_switch1);
        assertTrue(mute.isChecked());
        mute.setChecked(false);
        assertFalse(prefs.getBoolean("set_m_sw1", true));

        SmartAnswer service = Robolectric.buildService(SmartAnswer.class).create().startCommand(0, 1).get();
        assertTrue(service.speakerOnNear);
        assertFalse(service.silentOnFlip);
        assertFalse(service.micMuteEnabled);
        assertFalse(Robolectric.buildService(OutgoingService.class).create().startCommand(0, 1).get().muteEnabled);
    }
}
