package app.certificate.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvPersonalInfoActivity;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvReviewPersonalInfoActivity;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvVerifyIdentityActivity;
import pk.gov.elsatix.nims.certificate.views.PersonalInfoActivity;
import pk.gov.elsatix.nims.certificate.views.ReviewPersonalInfoActivity;
import pk.gov.elsatix.nims.certificate.views.SearchCertificateDetailActivity;
import pk.gov.elsatix.nims.certificate.views.VerifyIdentityActivity;

/**
 * One listener serves eight date fields; index picks the activity type that target is cast to and
 * the field that receives the date.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int index;
    public final Object target;
    /**
     * idx must match the type of act, or onDateSet throws ClassCastException when a date is
     * picked.
     */
    public DateSetListener(AppCompatActivity act, int idx) {
        this.index = idx;
        this.target = act;
    }

    @Override
    public final void onDateSet(DatePicker dp, int y, int m, int d) {
        Object t = this.target;
        switch (index) {
            case 0: {
                OvPersonalInfoActivity a = (OvPersonalInfoActivity) t;
                // DatePicker months are zero-based, so January arrives as m = 0 and is written as
                // 1. The text reads day-month-year with hyphens.
                a.foreignerDobText.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
            case 1: {
                OvReviewPersonalInfoActivity a = (OvReviewPersonalInfoActivity) t;
                a.foreignerDobText.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
            case 2: {
                OvSearchCertificateDetailActivity a = (OvSearchCertificateDetailActivity) t;
                a.issueDateText.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
            case 3: {
                OvVerifyIdentityActivity a = (OvVerifyIdentityActivity) t;
                a.issueDateText.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
            case 4: {
                PersonalInfoActivity a = (PersonalInfoActivity) t;
                a.foreignerDobText.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
            case 5: {
                ReviewPersonalInfoActivity a = (ReviewPersonalInfoActivity) t;
                a.foreignerDobView.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
            case 6: {
                SearchCertificateDetailActivity a = (SearchCertificateDetailActivity) t;
                a.cnicIssueDateText.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
            // Index 7 and any other unlisted value land here.
            default: {
                VerifyIdentityActivity a = (VerifyIdentityActivity) t;
                a.textViewCnicIssueDate.setText(a.formatTwoDigits(d) + "-" + a.formatTwoDigits(m + 1) + "-" + y);
                break;
            }
        }
    }
}
