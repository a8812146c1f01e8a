// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, class com.kaopiz.kprogresshud.KProgressHUD,
// minified as e_2), which no Maven repository serves: a Dialog with a ProgressBar spinner. Only the
// members app.ui.DialogManager uses, under their minified names.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

public class e_2 {
    /** The HUD dialog. */
    public Dialog a;
    /** Dim amount behind the dialog. */
    public float b;
    /** Window (background) colour of the spinner box. */
    public int c;
    /** The context the HUD was made for (an Activity). */
    public Context e;
    /** Animation speed. */
    public int f;
    /** Set once the HUD is dismissed. */
    public boolean g;

    public e_2(Context context) {
        this.e = context;
        this.a = new Dialog(context) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                ProgressBar spinner = new ProgressBar(getContext());
                spinner.setIndeterminate(true);
                spinner.setBackground(new ColorDrawable(e_2.this.c));
                setContentView(spinner);
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getWindow().setDimAmount(e_2.this.b);
            }
        };
    }

    /** setStyle: every style is shown as the indeterminate spinner. */
    public e_2 a(int style) {
        return this;
    }
}
