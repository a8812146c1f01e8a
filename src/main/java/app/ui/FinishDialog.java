package app.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
        // Runs before the view is returned, because Window.requestFeature throws after content has
        // been added.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000ffff")));

        View view = inflater.inflate(R.layout.layout_finish_dialog, container, false);
        this.iconView = view.findViewById(R.id.imageViewAlertType);
        this.titleView = view.findViewById(R.id.textViewAlertTitle);
        this.messageView = view.findViewById(R.id.textViewAlertMessage);
        this.okButton = view.findViewById(R.id.buttonOk);
        this.okButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.okButton.setText(this.okText);
        // alertType must be non-null and is matched case-insensitively. Only error and success
        // change the icon.
        switch (this.alertType.toLowerCase()) {
            case "error":
                Picasso.get().load(R.drawable.ic_error).into(this.iconView, null);
                return;
            case "success":
                Picasso.get().load(R.drawable.ic_success).into(this.iconView, null);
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
