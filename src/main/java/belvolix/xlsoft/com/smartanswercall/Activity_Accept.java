/*
 * Settings screen for answering calls. It loads its switches, seek bars, language button and voice
 * text fields from the shared preferences file "mySharedPreferences", lets the user change them,
 * and writes them back under "set_ac_" keys plus "seekBarProSet". onCreate finds the views and
 * restores the stored values, and only then attaches listeners, so restoring writes nothing.
 * Switch changes, delay changes and a language choice are written at once, while the proximity
 * seek bar and the three voice fields are written only in onDestroy. Switch 3 gates the delay
 * controls and switch 4 gates the language button and voice fields, a rule applied on load and on
 * every toggle.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity registers itself as the listener of all four switches, so onCheckedChanged runs for
 * whichever one changes.
 */
public class Activity_Accept extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener
{
    TextView delayLabel, delayValueText, proxSetLabel;
    SeekBar delaySeekBar, proxSetSeekBar;
    Switch switch1;
    Switch switch2;
    Switch switch3;
    Switch switch4;
    Button languageButton;
    EditText voice1EditText, voice2EditText, voice3EditText;
    /**
     * Each handler reassigns this to the same preferences file before using it, so no path depends
     * on onCreate having set it.
     */
    SharedPreferences prefs;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * The sensor's maximum range truncated to whole units; it stays 0 when the device has no
     * proximity sensor and is only used as the proximity seek bar's maximum.
     */
    int proxMaxRange;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // All four switches are saved together, not only the one that changed, so the stored
        // states match the screen after any toggle.
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("set_ac_sw1", switch1.isChecked());
        editor.putBoolean("set_ac_sw2", switch2.isChecked());
        editor.putBoolean("set_ac_sw3", switch3.isChecked());
        editor.putBoolean("set_ac_sw4", switch4.isChecked());
        editor.apply();

        // Switch 3 gates the delay label, bar and value; the same rule is repeated in onCreate, so
        // both copies must change together.
        if (!switch3.isChecked())
        {
            delayLabel.setEnabled(false);
            delaySeekBar.setEnabled(false);
            delayValueText.setEnabled(false);
        }
        else
        {
            delayLabel.setEnabled(true);
            delaySeekBar.setEnabled(true);
            delayValueText.setEnabled(true);
        }
        // Switch 4 gates the language button and the three voice fields, mirroring the block in
        // onCreate.
        if (!switch4.isChecked())
        {
            languageButton.setEnabled(false);
            voice1EditText.setEnabled(false);
            voice2EditText.setEnabled(false);
            voice3EditText.setEnabled(false);
        }
        else
        {
            languageButton.setEnabled(true);
            voice1EditText.setEnabled(true);
            voice2EditText.setEnabled(true);
            voice3EditText.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__accept);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_accept);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        switch1 = (Switch) findViewById(R.id.ac_switch1);
        switch2 = (Switch) findViewById(R.id.ac_switch2);
        switch3 = (Switch) findViewById(R.id.ac_switch3);
        delaySeekBar = (SeekBar) findViewById(R.id.ac_seekBar);
        delayLabel = (TextView) findViewById(R.id.ac_textView4);
        delayValueText = (TextView) findViewById(R.id.ac_textView5);
        switch4 = (Switch) findViewById(R.id.ac_switch4);
        languageButton = (Button) findViewById(R.id.ac_button_lang);
        voice1EditText = (EditText) findViewById(R.id.ac_editText);
        voice2EditText = (EditText) findViewById(R.id.ac_editText2);
        voice3EditText = (EditText) findViewById(R.id.ac_editText3);
        proxSetLabel = (TextView) findViewById(R.id.ac_proxset_textView4);
        proxSetSeekBar = (SeekBar) findViewById(R.id.ac_proxset_seekBar);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Without a proximity sensor the seek bar keeps the maximum it already had.
        if (proximitySensor != null)
        {
            // Success! There's a proximity sensor.
            // The cast truncates: a maximum range of 5.0 gives a seek bar maximum of 5, and 7.9
            // gives 7.
            proxMaxRange = (int) proximitySensor.getMaximumRange();
            proxSetSeekBar.setMax(proxMaxRange);
        }

        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        if (prefs != null)
        {
            // First-run defaults: switches 1, 2 and 4 on, switch 3 off, proximity 4 and a delay of
            // 1 s.
            switch1.setChecked(prefs.getBoolean("set_ac_sw1", true));
            // The maximum is set above before this progress is applied, so SeekBar clamps a stored
            // value beyond the sensor range; a stored 4 with a maximum of 1 restores as 1.
            proxSetSeekBar.setProgress(prefs.getInt("seekBarProSet", 4));
            switch2.setChecked(prefs.getBoolean("set_ac_sw2", true));
            switch3.setChecked(prefs.getBoolean("set_ac_sw3", false));
            // The stored delay is in seconds, one more than the progress, so 1 s is progress 0 and
            // the label reads "1 s".
            delaySeekBar.setProgress(prefs.getInt("set_ac_delay", 1) - 1);
            delayValueText.setText(String.valueOf(delaySeekBar.getProgress() + 1) + " s");
            switch4.setChecked(prefs.getBoolean("set_ac_sw4", true));
            // The button shows the stored display name, or the default string until a language has
            // been picked.
            languageButton.setText(prefs.getString("set_ac_languageName", getString(R.string.ac_bt)));
            voice1EditText.setText(prefs.getString("set_ac_edt1", getString(R.string.ac_voice1)));
            voice2EditText.setText(prefs.getString("set_ac_edt2", getString(R.string.ac_voice2)));
            voice3EditText.setText(prefs.getString("set_ac_edt3", getString(R.string.ac_voice3)));

            if (!switch3.isChecked())
            {
                delayLabel.setEnabled(false);
                delaySeekBar.setEnabled(false);
                delayValueText.setEnabled(false);
            }
            else
            {
                delayLabel.setEnabled(true);
                delaySeekBar.setEnabled(true);
                delayValueText.setEnabled(true);
            }
            if (!switch4.isChecked())
            {
                languageButton.setEnabled(false);
                voice1EditText.setEnabled(false);
                voice2EditText.setEnabled(false);
                voice3EditText.setEnabled(false);
            }
            else
            {
                languageButton.setEnabled(true);
                voice1EditText.setEnabled(true);
                voice2EditText.setEnabled(true);
                voice3EditText.setEnabled(true);
            }
        }

        // This runs outside the restore block, so the label matches the bar's progress in every
        // case; progress 4 reads "4 cm".
        proxSetLabel.setText(proxSetSeekBar.getProgress()+" cm");

        // Listeners are attached after restoring values, so the setChecked and setProgress calls
        // above do not trigger saves.
        switch1.setOnCheckedChangeListener(this);
        switch2.setOnCheckedChangeListener(this);
        switch3.setOnCheckedChangeListener(this);
        switch4.setOnCheckedChangeListener(this);
        delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                // This runs for user drags and programmatic changes alike and saves seconds as
                // progress plus one; progress 4 shows "5 s" and stores 5.
                delayValueText.setText(String.valueOf(i + 1) + " s");

                prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("set_ac_delay", (i + 1));
                editor.apply();
                Log.v("abc", String.valueOf(i + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        proxSetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                // Only the label changes here; the new proximity value is saved in onDestroy.
                proxSetLabel.setText(proxSetSeekBar.getProgress()+" cm");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        languageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Two parallel lists are filled in the same order, so one dialog index selects
                // both a display name and its locale code.
                final List<String> languageNames = new ArrayList<String>();
                final List<String> languageCodes = new ArrayList<String>();
                Locale locales[] = Locale.getAvailableLocales();
                for (Locale locale : locales)
                {
                    // Only locales whose country part is non-empty are offered, so a language
                    // entry without a region is skipped.
                    if (!locale.getCountry().equals(""))
                    {
                        languageCodes.add(locale.toString());
                        languageNames.add(locale.getDisplayName());
                    }
                }

                CharSequence languages[] = languageNames.toArray(new String[languageNames.size()]);

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Activity_Accept.this);
                builder.setTitle(getString(R.string.ac_select_language));
                builder.setItems(languages, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the tapped row's index into languages, built from
                        // languageNames, so it indexes both lists.
                        languageButton.setText(languageNames.get(which));

                        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The Locale.toString form, such as en_US, is stored alongside the display
                        // name that onCreate puts back on the button.
                        editor.putString("set_ac_language", languageCodes.get(which));
                        editor.putString("set_ac_languageName", languageNames.get(which));
                        editor.apply();
                    }
                });

                builder.create().show();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Every control is written again, including the proximity bar and voice fields that no
        // listener saves; the language is left alone because the dialog already stored it.
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("set_ac_sw1", switch1.isChecked());
        editor.putInt("seekBarProSet",proxSetSeekBar.getProgress());
        editor.putBoolean("set_ac_sw2", switch2.isChecked());
        editor.putBoolean("set_ac_sw3", switch3.isChecked());
        editor.putBoolean("set_ac_sw4", switch4.isChecked());
        // The delay is stored as progress plus one, matching the listener and the minus one
        // applied on load.
        editor.putInt("set_ac_delay", delaySeekBar.getProgress() + 1);
        editor.putString("set_ac_edt1", voice1EditText.getText().toString());
        editor.putString("set_ac_edt2", voice2EditText.getText().toString());
        editor.putString("set_ac_edt3", voice3EditText.getText().toString());

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // and it is called before super.onDestroy.
        editor.apply();
        super.onDestroy();
    }
}
