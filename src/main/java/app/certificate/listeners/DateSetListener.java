/*
 * Writes a date picked in a DatePickerDialog into a text field of one of eight activities, chosen
 * by the index fixed at construction. Each case casts the stored activity to its own class and
 * builds the text with that activity's formatTwoDigits for day and month plus the plain year.
 * Cases 0, 1, 4 and 5 fill a date-of-birth field. Cases 2, 3, 6 and the default fill an issue-date
 * field.
 */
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

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Values 0 to 6 select a named case. Any other value, such as 7 or -1, falls to the default
     * VerifyIdentityActivity case.
     */
    public final int index;
    /**
     * Held as Object, so the activity's type is first checked by the cast in onDateSet, not here.
     */
    public final Object target;
    /**
     * index must match the type of activity, or onDateSet throws ClassCastException when a date is
     * picked.
     */
    public DateSetListener(AppCompatActivity activity, int index) {
        this.index = index;
        this.target = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // With dayOfMonth = 5 and month = 2, the text is formatTwoDigits(5), a hyphen,
        // formatTwoDigits(3), a hyphen and the year, whatever the index.
        switch (index) {
            case 0: {
                OvPersonalInfoActivity activity = (OvPersonalInfoActivity) target;
                // DatePicker months are zero-based, so January arrives as month = 0 and is written as
                // 1. The text reads day-month-year with hyphens.
                activity.foreignerDobText.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
            case 1: {
                OvReviewPersonalInfoActivity activity = (OvReviewPersonalInfoActivity) target;
                activity.foreignerDobText.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
            case 2: {
                OvSearchCertificateDetailActivity activity = (OvSearchCertificateDetailActivity) target;
                activity.issueDateText.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
            case 3: {
                OvVerifyIdentityActivity activity = (OvVerifyIdentityActivity) target;
                activity.issueDateText.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
            case 4: {
                PersonalInfoActivity activity = (PersonalInfoActivity) target;
                activity.foreignerDobText.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
            case 5: {
                ReviewPersonalInfoActivity activity = (ReviewPersonalInfoActivity) target;
                // This activity's field is foreignerDobView, not foreignerDobText as in cases 0, 1
                // and 4.
                activity.foreignerDobView.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
            case 6: {
                SearchCertificateDetailActivity activity = (SearchCertificateDetailActivity) target;
                activity.cnicIssueDateText.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
            default: {
                VerifyIdentityActivity activity = (VerifyIdentityActivity) target;
                activity.textViewCnicIssueDate.setText(activity.formatTwoDigits(dayOfMonth) + "-" + activity.formatTwoDigits(month + 1) + "-" + year);
                break;
            }
        }
    }
}
