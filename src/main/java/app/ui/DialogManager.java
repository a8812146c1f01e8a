/*
 * A process-wide singleton that shows confirmation and finish dialogs as fragments and keeps one
 * progress HUD reference. showProgress builds a non-cancelable KProgressHUD, shows it and stores
 * it. dismissProgress marks that HUD finished and closes its dialog only while the owning activity
 * is not finishing. Both show methods add a non-cancelable dialog fragment under a fixed tag
 * through the activity's support fragment manager.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kaopiz.kprogresshud.KProgressHUD;

import pk.gov.elsatix.nims.certificate.R;

public class DialogManager {
    public KProgressHUD progressHud;
    public static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }

        return instance;
    }

    public void dismissProgress() {
        KProgressHUD hud = this.progressHud;
        // Before any showProgress call there is no HUD, and this method does nothing.
        if (hud != null) {
            hud.finished = true;
            Context hudContext = hud.context;
            // The cast requires the HUD to have been built with an Activity context. The dialog of
            // a finishing activity is left alone.
            if (hudContext != null && !((Activity) hudContext).isFinishing()) {
                Dialog dialog = hud.progressDialog;
                if (dialog != null && dialog.isShowing()) {

                    hud.progressDialog.dismiss();
                }
            }
        }
    }

    public void showConfirmation(Context context, String alertType, String title, String message, String okText, String cancelText, ConfirmationDialog.ConfirmationListener listener) {

        DialogFragment dialog = new ConfirmationDialog(alertType, title, message, okText, cancelText, listener);

        // Back presses and outside touches cannot close it, so only its own buttons can.
        dialog.setCancelable(false);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "CONFIRMATION_FRAGMENT_DIALOG");
        transaction.commit();
    }

    public void showFinish(Context context, String type, String title, String message, String okText, FinishDialog.FinishListener listener) {

        DialogFragment dialog = new FinishDialog(type, title, message, okText, listener);
        dialog.setCancelable(false);
        // Has the same FragmentActivity requirement as showConfirmation.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "FINISH_FRAGMENT_DIALOG");
        transaction.commit();
    }

    public void showProgress(Context context) {
        // Each call makes a new HUD and overwrites progressHud, so dismissProgress only reaches
        // the most recent one.
        KProgressHUD hud = new KProgressHUD(context);
        hud.setStyle(1);
        hud.windowColor = context.getResources().getColor(R.color.colorLightGrey);
        hud.progressDialog.setCancelable(false);
        hud.progressDialog.setOnCancelListener(null);
        hud.animateSpeed = 2;
        hud.dimAmount = 0.7F;
        Dialog dialog = hud.progressDialog;
        // The dialog was just created, so this normally shows it and marks the HUD as not
        // finished.
        if (!(dialog != null && dialog.isShowing())) {
            hud.finished = false;
            hud.progressDialog.show();
        }

        this.progressHud = hud;
    }
}
