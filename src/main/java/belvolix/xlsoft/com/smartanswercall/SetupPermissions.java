/*
 * An Android setup screen that walks the user through granting three kinds of access:
 * notification-listener access for NotificationReceiverService, permission to write system
 * settings, and a set of runtime permissions. onCreate records a first-open flag in shared
 * preferences, binds the views, fills a manufacturer-specific hint and then attaches one click
 * listener per button. Each listener first checks whether its access is already present and shows
 * a toast if so; otherwise it opens the matching system settings screen or permission dialog.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvolix.xlsoft.smartanswercall.R;

public class SetupPermissions extends AppCompatActivity {
    /**
     * Requested together in one dialog; only RECORD_AUDIO and READ_PHONE_STATE are checked before
     * the request is made.
     */
    String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECORD_AUDIO,Manifest.permission.INTERNET};
    /**
     * Identifies this request in the permission-result callback; any other value works as long as
     * it matches there.
     */
    int permissionRequestCode = 100;
    Button notificationAccessButton;
    Button runtimePermissionButton;
    Button writeSettingsButton;
    TextView makerHintLabel;
    TextView makerHintText;
    String manufacturer;
    SharedPreferences sharedPreferences;
    /**
     * Uppercases the reported manufacturer and tests it by substring in a fixed order, so the
     * first match wins. For example, "Xiaomi" becomes "XIAOMI", which matches only the last branch
     * and shows set_XIAOMI. An unknown maker, a null manufacturer or any exception while setting
     * the text clears both hint views instead.
     */
    public void updateManufacturerHint(){
        String deviceManufacturer = Build.MANUFACTURER;
        // When MANUFACTURER is null the field keeps its previous value, which is null on the first
        // call, so the else branch below runs.
        if(deviceManufacturer!=null){manufacturer = deviceManufacturer.toUpperCase();}
        if(manufacturer!=null){
            Log.d("abc",manufacturer);
            try{
           if(manufacturer.contains("ASUS")){
               makerHintText.setText(getString(R.string.set_ASUS));
           }else if(manufacturer.contains("HTC")){
               makerHintText.setText(getString(R.string.set_HTC));
           }else if(manufacturer.contains("HUAWEI")){
               makerHintText.setText(getString(R.string.set_HUAWEI));
           }else if(manufacturer.contains("LENOVO")){
               makerHintText.setText(getString(R.string.set_LENOVO));
           }else if(manufacturer.contains("ONEPLUS")){
               makerHintText.setText(getString(R.string.set_ONEPLUS));
           }else if(manufacturer.contains("OPPO")){
               makerHintText.setText(getString(R.string.set_OPPO));
           }else if(manufacturer.contains("SONY")){
               makerHintText.setText(getString(R.string.set_SONY));
           }else if(manufacturer.contains("VIVO")){
               makerHintText.setText(getString(R.string.set_VIVO));
           }else if(manufacturer.contains("XIAOMI")){
               makerHintText.setText(getString(R.string.set_XIAOMI));
           }else{
               makerHintLabel.setText("");
               makerHintLabel.setEnabled(true);
               makerHintText.setText("");
               makerHintText.setEnabled(true);
           }
            } catch (Exception e){
               makerHintLabel.setText("");
               makerHintLabel.setEnabled(true);
               makerHintText.setText("");
               makerHintText.setEnabled(true);
            }
        }
        else{
            makerHintLabel.setText("");
            makerHintLabel.setEnabled(true);
            makerHintText.setText("");
            makerHintText.setEnabled(true);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_permissions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setup_permissions);
        setSupportActionBar(toolbar);
        //yêu câù hiển thị nút back khi nhấn vào nút luôn gọi sự kiện onOptionsItemSelected và truyền tham số là id của nút back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Stores false under the_first_open each time this screen is created; apply() writes to
        // disk asynchronously, so the value is visible in memory at once.
        sharedPreferences = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("the_first_open", false);
        editor.apply();
        notificationAccessButton = (Button) findViewById(R.id.set_per_button);
        writeSettingsButton = (Button)findViewById(R.id.set_per_button3);
        runtimePermissionButton = (Button)findViewById(R.id.set_per_button2);
        makerHintLabel = (TextView)findViewById(R.id.set_pers_textView4);
        makerHintText = (TextView)findViewById(R.id.set_pers_textView5);
        // This must come after the findViewById calls, because the hint method writes to
        // makerHintLabel and makerHintText.
        updateManufacturerHint();
        notificationAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Lollipop this click does nothing at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        ComponentName cn = new ComponentName(getApplicationContext(), NotificationReceiverService.class);
                        // This secure setting lists every enabled listener as a flattened
                        // component name, and is null when none are set.
                        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                        // A substring test against this app's flattened component name; a null
                        // setting counts as not enabled.
                        final boolean enabled = flat != null && flat.contains(cn.flattenToString());
                        if (!enabled) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            startActivity(intent);

                        } else {
                            Toast.makeText(SetupPermissions.this, getString(R.string.set_pers_phone), Toast.LENGTH_SHORT).show();
                        }
                    }catch (NullPointerException e){
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                }
            }
        });
        writeSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Write-settings access is only granted through this screen from Marshmallow on;
                // older versions get the set_pers_write toast instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SetupPermissions.this, getString(R.string.set_pers_phone), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SetupPermissions.this, getString(R.string.set_pers_write), Toast.LENGTH_SHORT).show();
                }
            }
        });
        runtimePermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("2","abc");
                // Only these two permissions decide the branch: if both are granted the toast is
                // shown and nothing is requested, even when the other three are still missing.
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(SetupPermissions.this, getString(R.string.set_pers_phone), Toast.LENGTH_SHORT).show();
                else {
                    // All five permissions are asked for in one request. The result arrives tagged
                    // with permissionRequestCode.
                    ActivityCompat.requestPermissions(SetupPermissions.this, requiredPermissions, permissionRequestCode);
                }
            }
        });
    }
}
