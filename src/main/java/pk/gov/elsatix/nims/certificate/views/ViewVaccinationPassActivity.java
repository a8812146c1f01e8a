/*
 * Displays a PDF certificate whose file path arrives as INTENT_CERTIFICATE_PATH, with an Up arrow
 * that closes the screen. The file is loaded into PDFView only when the path is non-empty;
 * otherwise the viewer stays blank.
 */
package pk.gov.elsatix.nims.certificate.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import pk.gov.elsatix.nims.certificate.R;

public class ViewVaccinationPassActivity extends AppCompatActivity {

    public String certificatePath = null;
    public PDFView pdfView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_vaccination_pass);

        String title = getString(R.string.activity_view_vaccination_pass_top_bar_title);
        if (null != title && !title.isEmpty()) {
            setTitle(title);
        }
        // Shows the Up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("INTENT_CERTIFICATE_PATH")) {
            certificatePath = intent.getStringExtra("INTENT_CERTIFICATE_PATH");
        }

        pdfView = findViewById(R.id.pdfView);
        if (null != certificatePath && !certificatePath.isEmpty()) {
            pdfView.fromFile(new File(certificatePath)).load();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the app bar gets an empty menu.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                finish();
                return true;
        }
        // Any item other than Up falls through to the default handling.
        return super.onOptionsItemSelected(menuItem);
    }


}
