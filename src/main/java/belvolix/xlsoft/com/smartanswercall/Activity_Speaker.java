/*
 * Shows two switches whose states are kept in the shared preferences file "mySharedPreferences"
 * under set_sp_sw1 and set_sp_sw2. OutgoingService reads these as its speaker and mute options.
 * onCreate loads the stored states, then each toggle and onDestroy write both states back.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belvolix.xlsoft.smartanswercall.R;

public class Activity_Speaker extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    Switch speakerSwitch1;
    Switch speakerSwitch2;
    SharedPreferences preferences;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches are written on every toggle, not only the one that changed, so the stored
        // pair always matches what is on screen.
        preferences = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("set_sp_sw1", speakerSwitch1.isChecked());
        editor.putBoolean("set_sp_sw2", speakerSwitch2.isChecked());

        editor.apply();

        Log.v("abc", String.valueOf(preferences.getBoolean("set_ac_sw3", true)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__speaker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_speaker);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        speakerSwitch1 = (Switch) findViewById(R.id.sp_switch1);
        speakerSwitch2 = (Switch) findViewById(R.id.sp_switch2);

        preferences = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        if (preferences != null) {
            // Missing keys default to true, the same defaults OutgoingService uses, so on first
            // launch both options show as on.
            speakerSwitch1.setChecked(preferences.getBoolean("set_sp_sw1", true));
            speakerSwitch2.setChecked(preferences.getBoolean("set_sp_sw2", true));
        }

        // Listeners are attached only after setChecked has restored the saved states, so restoring
        // them does not call onCheckedChanged and write them back.
        speakerSwitch1.setOnCheckedChangeListener(this);
        speakerSwitch2.setOnCheckedChangeListener(this);

    }

    @Override
    public void onDestroy() {
        preferences = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        // The states are saved once more on destroy, with apply, which writes to disk in the
        // background.
        editor.putBoolean("set_sp_sw1", speakerSwitch1.isChecked());
        editor.putBoolean("set_sp_sw2", speakerSwitch2.isChecked());

        editor.apply();
        super.onDestroy();
    }

}
