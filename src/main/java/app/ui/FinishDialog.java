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

import androidx.fragment.app.DialogFragment;

import app.ime.ActionHandler;
import com.squareup.picasso.Picasso;
import pk.gov.elsatix.nims.certificate.R;

/**
 * Same setup as ConfirmationDialog but with a single button. Its fields come only from the
 * five-argument constructor, which keeps the instance across a configuration change.
 */
@SuppressLint({"ValidFragment"})
public class FinishDialog extends DialogFragment implements View.OnClickListener {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // No title bar and a fully transparent window background
        Window window1 = this.getDialog().getWindow();
        // Runs before the view is returned, because Window.requestFeature throws after content has
        // been added.
        window1.requestFeature(1);

        Window window2 = this.getDialog().getWindow();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
                Picasso.get().load(2131165322).into(icon, null);
                return;
            case "success":
                ImageView icon1 = this.iconView;
                Picasso.get().load(2131165366).into(icon1, null);
        }
    }

    @Override
    public void onDestroyView() {
        // A kept instance loses only its window on a rotation: that window's dismissal must not
        // also remove the dialog once it shows again.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // The listener must be an ActionHandler, or the cast throws ClassCastException. A null
        // listener throws NullPointerException after dismiss has already run.
        if (view.getId() == R.id.buttonOk) {
            this.dismiss();
            ((ActionHandler) this.listener).onConfirm();
        }

    }

    @SuppressLint({"ValidFragment"})
    public FinishDialog(String alertType, String title, String message, String okText, FinishListener listener) {
        this.alertType = alertType;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.listener = listener;
        setRetainInstance(true);
    }

    public interface FinishListener {
    }
}
