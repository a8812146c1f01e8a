package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pk.gov.elsatix.nims.certificate.R;

public class DialogManager {
    public com.kaopiz.kprogresshud.e_2 progressHud;
    public static DialogManager instance;

    /**
     * Lazily creates one shared instance, which holds at most one HUD reference at a time.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }

        return instance;
    }

    /**
     * The HUD's context must be an Activity. Nothing is dismissed once that activity is finishing
     * or the dialog is no longer showing.
     */
    public void dismissProgress() {
        com.kaopiz.kprogresshud.e_2 pHud = this.progressHud;
        if (pHud != null) {
            pHud.g = true;
            Context hudContext = pHud.e;
            if (hudContext != null && !((Activity) hudContext).isFinishing()) {
                Dialog dialog = pHud.a;
                boolean showing = dialog != null && dialog.isShowing();
                if (showing) {

                    pHud.a.dismiss();
                }
            }
        }
    }

    public void showConfirmation(Context context1, String alertType, String title, String message, String okText, String cancelText, ConfirmationDialog.ConfirmationListener listener) {

        DialogFragment dialog = new ConfirmationDialog(alertType, title, message, okText, cancelText, listener);

        dialog.setCancelable(false);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) context1).getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "CONFIRMATION_FRAGMENT_DIALOG");
        transaction.commit();
    }

    public void showFinish(Context context, String type, String title, String message, String okText, FinishDialog.FinishListener listener) {

        DialogFragment dialog = new FinishDialog(type, title, message, okText, listener);
        dialog.setCancelable(false);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "FINISH_FRAGMENT_DIALOG");
        transaction.commit();
    }

    public void showProgress(Context context) {
        com.kaopiz.kprogresshud.e_2 hud = new com.kaopiz.kprogresshud.e_2(context);
        hud.a(1);
        Resources resources = context.getResources();
        int n = R.color.colorLightGrey;
        hud.c = resources.getColor(n);
        // setCancelable(false) stops the back key from closing the HUD, so only dismissProgress
        // removes it.
        hud.a.setCancelable(false);
        hud.a.setOnCancelListener(null);
        hud.f = 2;
        hud.b = 0.7F;
        Dialog dialog = hud.a;
        if (!(dialog != null && dialog.isShowing())) {
            hud.g = false;
            hud.a.show();
        }

        // Overwrites any earlier reference, so call dismissProgress before showing another HUD.
        this.progressHud = hud;
    }
}
