package app.input;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener of the POR birth-year spinner on the Covid-19 screens. As on the Ov screen,
 * the activity is not kept and a selection has no effect: the screens read the spinner when they
 * validate and send.
 */
public class BirthYearSelectListener implements AdapterView.OnItemSelectedListener {
    public BirthYearSelectListener(Activity activity) {
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
