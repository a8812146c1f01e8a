/*
 * Shows a splash layout with a version label, then posts a WHAT_OPEN_NEXT message with a
 * two-second delay to a Handler built around SplashHandlerCallback, which receives this activity.
 */
package pk.gov.elsatix.nims.certificate.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import app.handlers.SplashHandlerCallback;

import androidx.appcompat.app.AppCompatActivity;

import pk.gov.elsatix.nims.certificate.R;

public class SplashActivity extends AppCompatActivity
{
    public Handler handler = null;
    public TextView versionView;
    public static final int WHAT_OPEN_NEXT = 0;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        versionView = findViewById(R.id.textViewVersion);
        versionView.setText(getString(R.string.activity_splash_label_textview_version) + " " + "1.7");

        handler = new Handler(new SplashHandlerCallback(this));

        Message message = new Message();
        message.what = WHAT_OPEN_NEXT;
        // The delay is in milliseconds, so the message arrives after two seconds.
        handler.sendMessageDelayed(message, 2000L);
    }
}
