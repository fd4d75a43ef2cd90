/*
 * Email form that prefills the recipient and puts focus on the subject. On tap, it packs the three
 * fields into an ACTION_SEND intent shown through an app chooser. A toast appears instead when no
 * app can be launched.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvolix.xlsoft.smartanswercall.R;

public class SentEmail extends AppCompatActivity {
    EditText recipientField;
    EditText subjectField;
    EditText messageBodyField;
    Button composeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_sent_email);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recipientField = (EditText) findViewById(R.id.editText_recipient);
        subjectField = (EditText) findViewById(R.id.editText_subject);
        messageBodyField = (EditText) findViewById(R.id.editText_message_body);
        composeButton = (Button) findViewById(R.id.button_compose);
        // The prefilled recipient can still be edited, and whatever the field holds at tap time is
        // sent.
        recipientField.setText("support@mail.example");

        subjectField.requestFocus();

        // Compose button: opens an email client chooser with the entered fields
        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String recipient = recipientField.getText().toString();
                // EXTRA_EMAIL expects a String array, so the single recipient is wrapped in one.
                String[] recipientArray = {recipient};
                final String subject = subjectField.getText().toString();
                final String messageBody = messageBodyField.getText().toString();
                Intent composeIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                // setType clears the mailto data given to the constructor, so matching rests on
                // the message/rfc822 type alone.
                composeIntent.setType("message/rfc822");
                composeIntent.putExtra(Intent.EXTRA_EMAIL, recipientArray);
                composeIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                composeIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
                try {
                    // The chooser lists every app that accepts the intent. If none can be started,
                    // ActivityNotFoundException leads to the toast below.
                    startActivity(Intent.createChooser(composeIntent, getString(R.string.choose_email_client)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_client_set), Toast.LENGTH_LONG).show();
                }
            }
        });
    } //End onCreate
}
