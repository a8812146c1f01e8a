/*
 * Runs on the splash screen's Handler when its delayed message arrives, moving the user from the
 * splash to the menu.
 */
package app.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import pk.gov.elsatix.nims.certificate.views.MenuActivity;
import pk.gov.elsatix.nims.certificate.views.SplashActivity;

/**
 * Handles the splash screen's delayed message: WHAT_OPEN_NEXT opens the menu and closes the
 * splash screen.
 */
public class SplashHandlerCallback implements Handler.Callback {
    public final SplashActivity activity;

    public SplashHandlerCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false for other codes lets the Handler hand the message to its own
        // handleMessage.
        if (message.what != SplashActivity.WHAT_OPEN_NEXT) {
            return false;
        }
        activity.startActivity(new Intent(activity, MenuActivity.class));
        // Finishing right after starting the menu keeps the splash out of the back stack.
        activity.finish();
        return true;
    }
}
