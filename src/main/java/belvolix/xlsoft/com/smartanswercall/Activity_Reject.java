/*
 * onCreate loads the reject settings from "mySharedPreferences" and attaches listeners only after
 * restoring, so the restore writes nothing; onDestroy saves both values again. The switch and the
 * sensitivity bar are each written the moment they change, and the label beside the bar shows
 * progress plus one while the stored value is the raw progress.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

/**
 * Settings screen for rejecting calls. Switch 1 enables or disables the sensitivity label, seek bar
 * and value text together. Keys use the "set_rj_" prefix in the shared preferences file.
 */
public class Activity_Reject extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener
{
    TextView sensitivityLabel;
    TextView sensitivityValueText;
    SeekBar sensitivitySeekBar;
    Switch switch1;
    SharedPreferences prefs;


    /**
     * Stores the switch state immediately, then updates whether the sensitivity controls are
     * enabled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only set_rj_sw1 is written; the enable rule below duplicates the one in onCreate, so
        // keep both in step.
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("set_rj_sw1", switch1.isChecked());
        editor.apply();

        Log.v("abc", String.valueOf(prefs.getBoolean("set_rj_sw3", true)));
        if (!switch1.isChecked())
        {
            sensitivityLabel.setEnabled(false);
            sensitivitySeekBar.setEnabled(false);
            sensitivityValueText.setEnabled(false);
        }
        else
        {
            sensitivityLabel.setEnabled(true);
            sensitivitySeekBar.setEnabled(true);
            sensitivityValueText.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__reject);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reject);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        switch1 = (Switch) findViewById(R.id.rj_switch1);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.rj_seekBar);
        sensitivityLabel = (TextView) findViewById(R.id.rj_textView4);
        sensitivityValueText = (TextView) findViewById(R.id.rj_textView5);

        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);

        if (prefs != null)
        {
            switch1.setChecked(prefs.getBoolean("set_rj_sw1", true));
            // A default progress of 2 displays as "3"; the stored value is the raw progress, which
            // the listener and onDestroy also write.
            sensitivitySeekBar.setProgress(prefs.getInt("set_rj_sb", 2));
            // The label is set here because the seek bar listener is not attached yet and so does
            // not react to this setProgress.
            sensitivityValueText.setText(String.valueOf(sensitivitySeekBar.getProgress() + 1));

            if (!switch1.isChecked())
            {
                sensitivityLabel.setEnabled(false);
                sensitivitySeekBar.setEnabled(false);
                sensitivityValueText.setEnabled(false);

            }
            else
            {
                sensitivityLabel.setEnabled(true);
                sensitivitySeekBar.setEnabled(true);
                sensitivityValueText.setEnabled(true);
            }
        }

        // Attached after restoring, so setChecked and setProgress above do not write back.
        switch1.setOnCheckedChangeListener(this);

        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                // The label is progress plus one and the stored value is the progress. For example,
                // progress 0 shows "1" and stores 0.
                sensitivityValueText.setText(String.valueOf(i + 1));

                prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("set_rj_sb", i);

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

    }

    @Override
    public void onDestroy()
    {
        // Both values are saved once more as the screen closes; sensitivity is the raw progress,
        // matching what onCreate reads back.
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("set_rj_sw1", switch1.isChecked());
        editor.putInt("set_rj_sb", sensitivitySeekBar.getProgress());

        editor.apply();
        super.onDestroy();
    }

}
