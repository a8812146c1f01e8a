/*
 * Static helpers read trimmed text from EditText and TextView fields, test it for blankness and
 * underline part of a SpannableString. The class also implements the dosage and vaccine action
 * listener interfaces of two adapters, through two static instances.
 */
package app.certificate.listeners;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

import app.vaccine.adapters.VaccineDosageAdapter;
import app.ui.VaccineAdapter;

public final class ViewTextHelper implements VaccineDosageAdapter.DosageListener, VaccineAdapter.VaccineActionListener {
    public final static ViewTextHelper textInstance = new ViewTextHelper();
    public final static ViewTextHelper spanInstance = new ViewTextHelper();
    /**
     * Leading and trailing whitespace is dropped: " ab " reads as "ab".
     */
    public static String getEditTextValue(EditText et) {
        return et.getText().toString().trim();
    }

    public static String getTextViewValue(TextView tv) {
        return tv.getText().toString().trim();
    }

    public static void applyUnderline(TextView tv, SpannableString str, UnderlineSpan span, int start, int flags) {
        // The span ends at the TextView's text length, which must not exceed str's length or
        // setSpan throws.
        str.setSpan(span, start, tv.getText().length(), flags);
    }

    /**
     * Trimming first means whitespace-only text, such as "   ", counts as empty.
     */
    public static boolean isEditTextEmpty(EditText et) {
        return et.getText().toString().trim().isEmpty();
    }

    public static boolean isTextViewEmpty(TextView tv) {
        return tv.getText().toString().trim().isEmpty();
    }
}
