/*
 * Settings screen with one switch stored as "set_m_sw1" in "mySharedPreferences"; onCreate
 * restores it with a default of on, each toggle writes it, and onDestroy writes it again.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belvolix.xlsoft.smartanswercall.R;

public class Activity_More extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener
{
    Switch switch1;
    SharedPreferences prefs;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("set_m_sw1", switch1.isChecked());
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__more);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_more);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        switch1 = (Switch) findViewById(R.id.m_switch1);

        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);

        if (prefs != null)
        {
            // The switch is on when nothing has been stored yet.
            switch1.setChecked(prefs.getBoolean("set_m_sw1", true));

        }

        // The listener is attached after restoring, so the setChecked call above does not trigger
        // a write.
        switch1.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // This repeats the save made on each toggle, so the stored value reflects the switch as
        // the screen closes.
        editor.putBoolean("set_m_sw1", switch1.isChecked());

        editor.apply();
        super.onDestroy();
    }
}
