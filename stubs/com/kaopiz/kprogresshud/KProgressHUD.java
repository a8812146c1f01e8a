// Stand-in for KProgressHUD (com.kaopiz:kprogresshud), which no Maven repository serves: a Dialog with
// a ProgressBar spinner. Only the members app.ui.DialogManager uses.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

public class KProgressHUD {
    /** The HUD dialog. */
    public Dialog progressDialog;
    /** Dim amount behind the dialog. */
    public float dimAmount;
    /** Window (background) colour of the spinner box. */
    public int windowColor;
    /** The context the HUD was made for (an Activity). */
    public Context context;
    /** Animation speed. */
    public int animateSpeed;
    /** Set once the HUD is dismissed. */
    public boolean finished;

    public KProgressHUD(Context context) {
        this.context = context;
        this.progressDialog = new Dialog(context) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                ProgressBar spinner = new ProgressBar(getContext());
                spinner.setIndeterminate(true);
                spinner.setBackground(new ColorDrawable(KProgressHUD.this.windowColor));
                setContentView(spinner);
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getWindow().setDimAmount(KProgressHUD.this.dimAmount);
            }
        };
    }

    /** Every style is shown as the indeterminate spinner. */
    public KProgressHUD setStyle(int style) {
        return this;
    }
}
