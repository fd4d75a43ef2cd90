/*
 * Shows live accelerometer and proximity readings on screen. Both sensors are registered at game
 * rate when the activity is created and unregistered when it is destroyed, and each event rewrites
 * only the text view for its own sensor.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

/**
 * Simple class to display accelerometer and proximity sensor values for testing
 */

public class TestSensors extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    Sensor  accelSensor, proximitySensor;
    int proximityDistance;
    double accelX, accelY, accelZ;
    private TextView accelText, proximityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sensors);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_test_sensor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);    //Back button

        accelText = (TextView) findViewById(R.id.textView_values_acc);
        proximityText = (TextView) findViewById(R.id.textView_values_prox);

        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Listening lasts from creation to destruction, so readings keep arriving while the
        // activity is in the background.
        sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onDestroy() {
        // One call removes this listener from both sensors.
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Each axis is rounded to two decimals, for example 9.80665 becomes 980.665, which
            // rounds to 981 and gives 9.81.
            accelX = Math.round(event.values[0] * 100.0)/100.0;
            accelY = Math.round(event.values[1] * 100.0)/100.0;
            accelZ = Math.round(event.values[2] * 100.0)/100.0;
            accelText.setText("x = " + accelX + " m/s2 \ny = " + accelY + " m/s2 \nz = " + accelZ + " m/s2");
        }
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // The cast truncates the reading, so 4.9 is shown as 4.
            proximityDistance = (int) event.values[0];
            proximityText.setText("d = " + proximityDistance + " cm");
        }
    }

}
