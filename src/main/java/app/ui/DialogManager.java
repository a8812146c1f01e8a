package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.l_2;
import androidx.fragment.app.p_2;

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

        l_2 dialog = new ConfirmationDialog(alertType, title, message, okText, cancelText, listener);

        dialog.f0(false);
        // The context must be a p_2, or this cast throws ClassCastException.
        a0_2 fragmentManager = ((p_2) context1).q();

        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.f(0, dialog, "CONFIRMATION_FRAGMENT_DIALOG", 1);
        transaction.d();
    }

    public void showFinish(Context context, String type, String title, String message, String okText, FinishDialog.FinishListener listener) {

        l_2 dialog = new FinishDialog(type, title, message, okText, listener);
        dialog.f0(false);
        a0_2 fragmentManager = ((p_2) context).q();

        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.f(0, dialog, "FINISH_FRAGMENT_DIALOG", 1);
        transaction.d();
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
