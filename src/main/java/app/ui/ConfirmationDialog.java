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

import com.squareup.picasso.Picasso;
import pk.gov.elsatix.nims.certificate.R;

/**
 * Texts and listener live only in fields set by the six-argument constructor, which keeps the
 * instance across a configuration change such as a rotation. An instance made with the
 * no-argument constructor has them all null.
 */
@SuppressLint({"ValidFragment"})
public class ConfirmationDialog extends DialogFragment implements View.OnClickListener {
    public String alertType;
    public String title;
    public String message;
    public String okText;
    public String cancelText;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public Button okButton;
    public Button cancelButton;

    public ConfirmationListener listener;

    public ConfirmationDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // No title bar and a fully transparent window background
        // Window.requestFeature throws once content has been added, so it must run before the
        // inflated view is returned.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000ffff")));

        View view = inflater.inflate(R.layout.layout_confirmation_dialog, container, false);
        this.iconView = view.findViewById(R.id.imageViewAlertType);
        this.titleView = view.findViewById(R.id.textViewAlertTitle);
        this.messageView = view.findViewById(R.id.textViewAlertMessage);
        this.okButton = view.findViewById(R.id.buttonOk);
        this.okButton.setOnClickListener(this);
        this.cancelButton = view.findViewById(R.id.buttonCancel);
        this.cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.okButton.setText(this.okText);
        this.cancelButton.setText(this.cancelText);
        // alertType must be non-null, and "ERROR" matches the same as "error". Any type other than
        // error or success keeps the layout's own icon.
        String type = this.alertType.toLowerCase();
        switch (type) {
            case "error":
                Picasso.get().load(R.drawable.ic_error).into(this.iconView, null);
                break;
            case "success":
                Picasso.get().load(R.drawable.ic_success).into(this.iconView, null);
                break;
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
        // Both buttons close through the same call. Only OK then calls the listener, so cancel
        // reports nothing, and the listener must be non-null for OK.
        switch (view.getId()) {
            case R.id.buttonCancel:
                this.dismiss();
                break;
            case R.id.buttonOk:
                this.dismiss();
                this.listener.onConfirm();
            default:
        }
    }

    @SuppressLint({"ValidFragment"})
    public ConfirmationDialog(String alertType, String title, String message, String okText,
            String cancelText, ConfirmationListener listener) {
        this.alertType = alertType;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.listener = listener;
        setRetainInstance(true);
    }

    public interface ConfirmationListener {
        void onConfirm();
    }
}
