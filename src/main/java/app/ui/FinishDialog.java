package app.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.l_2;

import app.listeners.ActivityCallback;
import k2.s_2;
import pk.gov.elsatix.nims.certificate.R;

/**
 * Same setup as ConfirmationDialog but with a single button. Its fields come only from the
 * five-argument constructor.
 */
@SuppressLint({"ValidFragment"})
public class FinishDialog extends l_2 implements View.OnClickListener {
    public String alertType;
    public String title;
    public String message;
    public String okText;
    public FinishListener listener;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public Button okButton;

    public FinishDialog() {
        super();
    }

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
    }

    @Override
    public View F(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // No title bar and a fully transparent window background
        Window window1 = this.f0.getWindow();
        // Runs before the view is returned, because Window.requestFeature throws after content has
        // been added.
        window1.requestFeature(1);

        Window window2 = this.f0.getWindow();
        Drawable colorDrawable = new ColorDrawable(Color.parseColor("#0000ffff"));
        window2.setBackgroundDrawable(colorDrawable);

        View view = inflater.inflate(R.layout.layout_finish_dialog, container, false);
        this.iconView = (ImageView) view.findViewById(R.id.imageViewAlertType);
        this.titleView = (TextView) view.findViewById(R.id.textViewAlertTitle);
        this.messageView = (TextView) view.findViewById(R.id.textViewAlertMessage);
        this.okButton = (Button) view.findViewById(R.id.buttonOk);
        this.okButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void N(View view, Bundle savedInstanceState) {
        TextView titleView = this.titleView;
        titleView.setText(this.title);
        TextView messageView = this.messageView;
        messageView.setText(this.message);
        Button okButton = this.okButton;
        okButton.setText(this.okText);
        // alertType must be non-null and is matched case-insensitively. Only error and success
        // change the icon.
        switch (this.alertType.toLowerCase()) {
            case "error":
                ImageView icon = this.iconView;
                s_2.d().e(2131165322).a(icon, null);
                return;
            case "success":
                ImageView icon1 = this.iconView;
                s_2.d().e(2131165366).a(icon1, null);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener must be an ActivityCallback, or the cast throws ClassCastException. A null
        // listener throws NullPointerException after d0 has already run.
        if (view.getId() == R.id.buttonOk) {
            this.d0(false, false);
            ((ActivityCallback) this.listener).onAction();
        }

    }

    @SuppressLint({"ValidFragment"})
    public FinishDialog(String alertType, String title, String message, String okText, FinishListener listener) {
        this.alertType = alertType;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.listener = listener;
    }

    public interface FinishListener {
    }
}
