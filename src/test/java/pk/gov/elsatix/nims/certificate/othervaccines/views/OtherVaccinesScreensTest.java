/*
 * Drives the Other Vaccines screens end to end against a CertificateServer started fresh for each
 * test on port 8089. Each test begins by tapping a menu entry and waiting for the selection screen
 * it opens. The flows chain screens by catching each started intent and building the next activity
 * from it. Vaccine and country choices come from results fed back to the requesting screen, and
 * payment runs through the page's JavaScript bridge. The tests then check the saved pass, the
 * stored certificate list and file deletion.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.certificate.CommonUtils;
import app.ui.ConfirmationDialog;
import app.vaccine.adapters.CertificateAdapter;
import app.vaccine.adapters.VaccineSelectAdapter;
import nims.server.CertificateServer;
import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Country;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.views.DownloadGenerateCertificateSelectionActivity;
import pk.gov.elsatix.nims.certificate.views.MenuActivity;
import pk.gov.elsatix.nims.certificate.views.ViewVaccinationPassActivity;
import shadows.ShadowPdfRenderer;

import static org.junit.Assert.*;
import static pk.gov.elsatix.nims.certificate.Screens.*;
import static org.robolectric.Shadows.shadowOf;

/** The Other Vaccines screens run as a user would, against the certificate-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class OtherVaccinesScreensTest {
    CertificateServer server;

    /** A fresh server per test (payments change its state); the menu's Other Vaccines stores option 1 and the vaccine list. */
    @Before
    public void start() throws Exception {
        server = CertificateServer.start(8089);
        Robolectric.setupContentProvider(PicassoProvider.class); // the host starts the manifest's providers
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.constraintLayoutGenerateCertificate).performClick();
        // Waiting for this launch ensures the tap was handled before the test body runs; started
        // consumes the intent, so tests see only their own launches.
        started(menu, DownloadGenerateCertificateSelectionActivity.class);
    }

    @After
    public void stop() {
        // Frees the port for the next test's server.
        server.stop();
    }

    static void pickDate(Activity a, DatePickerDialog picker, int year, int month, int day) {
        // Opens the picker the activity keeps; the date is then set and confirmed through the OK
        // button, so the activity's own listener runs.
        click(a, R.id.constraintLayoutCnicIssueDate);
        // The month is zero-based, as DatePicker expects.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** On the vaccine picker opened by from: filters, taps the only match and hands the result back. */
    static void pickVaccine(Activity from, String search) throws InterruptedException {
        // The request intent is kept because receiveResult needs the same intent to route the
        // result to onActivityResult.
        Intent request = started(from, VaccinesActivity.class);
        VaccinesActivity picker = Robolectric.buildActivity(VaccinesActivity.class, request).setup().get();
        picker.searchEditText.setText(search);
        // The filter runs off the main thread, so the count drops to 1 only after its results are
        // published.
        waitFor(() -> picker.vaccineAdapter.getItemCount() == 1);
        ((VaccineSelectAdapter.VaccineViewHolder) row(picker.vaccinesList, 0)).parentLayout.performClick();
        // Tapping a row finishes the picker with the selection as its result intent.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickerListsOnlyNonCovidVaccinesAndFilters() throws Exception {
        VaccinesActivity picker = Robolectric.buildActivity(VaccinesActivity.class).setup().get();
        // Three vaccines are listed before any filter is applied.
        assertEquals(3, picker.vaccineAdapter.getItemCount());
        // Here the vaccine's displayed name is held in its manufacture field.
        assertEquals("Yellow Fever", picker.vaccines.get(0).getManufacture());
        // the filter's background step leaves the shown list alone until its results are published
        picker.vaccineAdapter.vaccineFilter.performFiltering("menin");
        assertEquals(3, picker.vaccineAdapter.getItemCount());
        // The spaces around the query do not prevent a single match.
        picker.searchEditText.setText(" menin ");
        waitFor(() -> picker.vaccineAdapter.getItemCount() == 1);
        ((VaccineSelectAdapter.VaccineViewHolder) row(picker.vaccinesList, 0)).parentLayout.performClick();
        // The chosen vaccine comes back serialized under the VACCINE extra.
        assertEquals("13", ((Vaccine) shadowOf(picker).getResultIntent().getSerializableExtra("VACCINE")).getId());
    }

    @Test
    public void generateTakesCitizenThroughPaymentAndReviewToDownloadedPass() throws Exception {
        OvVerifyIdentityActivity v = Robolectric.buildActivity(OvVerifyIdentityActivity.class).setup().get();
        v.cnicEditText.setText("4210198765432");
        pickDate(v, v.issueDatePicker, 2018, 6, 1);
        click(v, R.id.constraintLayoutNationality);
        pickVaccine(v, "typh");
        // next polls until the info screen's intent appears, giving the identity lookup time to
        // complete.
        click(v, R.id.buttonVerify);

        OvVerifyVaccineInfoActivity info = next(v, OvVerifyVaccineInfoActivity.class);
        // Waits for the list to get its adapter before counting rows.
        waitFor(() -> info.vaccineList.getAdapter() != null);
        assertEquals(1, info.vaccineList.getAdapter().getItemCount());
        click(info, R.id.buttonVerify);

        OvPersonalInfoActivity person = next(info, OvPersonalInfoActivity.class);
        person.nameInput.setText("Sara Ali");
        click(person, R.id.constraintLayoutNationality);
        // Instead of building the countries screen, the test answers it with a Country parsed from
        // JSON.
        Intent countries = started(person, pk.gov.elsatix.nims.certificate.views.CountriesActivity.class);
        Country pakistan = new Gson().fromJson("{\"name\":\"Pakistan\",\"code\":\"PK\"}", Country.class);
        shadowOf(person).receiveResult(countries, Activity.RESULT_OK, new Intent().putExtra("COUNTRY", pakistan));
        click(person, R.id.buttonVerify);

        OvPaymentTermsActivity terms = next(person, OvPaymentTermsActivity.class);
        // The terms must be accepted before Verify leads on to payment.
        click(terms, R.id.checkBoxPaymentTerms);
        click(terms, R.id.buttonVerify);
        OvPerformPaymentActivity pay = next(terms, OvPerformPaymentActivity.class);
        // The payment page's part: it loads, takes the card and calls the JS bridge with its result.
        shadowOf(pay.webView).getWebViewClient().onPageFinished(pay.webView, shadowOf(pay.webView).getLastLoadedUrl());
        // Acts as the payment page would: it posts the tracking id and a card number to the
        // server, which answers with an HTML page.
        String page = post("/payment", "tid=" + pay.trackingId + "&cardNo=4111111111111111");
        // Takes the text of the element whose id is result, up to the next '<'.
        Matcher m = Pattern.compile("id=\"result\">([^<]*)<").matcher(page);
        // If nothing matches, the page itself becomes the failure message.
        assertTrue(page, m.find());
        ((OvPerformPaymentActivity.JavascriptBridge) shadowOf(pay.webView).getJavascriptInterface("Interface")).callAndroid(m.group(1));
        // The bridge call finishes asynchronously, so the test waits for paymentResponse to be
        // set.
        waitFor(() -> pay.paymentResponse != null);
        assertEquals("403", pay.paymentResponse.getCode());
        click(pay, R.id.buttonVerify);

        OvPaymentReceiptActivity receipt = next(pay, OvPaymentReceiptActivity.class);
        // The receipt shows the same tracking id the payment screen used.
        assertEquals(pay.trackingId, receipt.trackingIdView.getText().toString());
        click(receipt, R.id.buttonVerify);
        OvReviewPersonalInfoActivity review = next(receipt, OvReviewPersonalInfoActivity.class);
        // The name typed earlier is carried through the intervening screens into the review form.
        assertEquals("Sara Ali", review.nameInput.getText().toString());
        click(review, R.id.buttonVerify);

        // The download screen searches with what it was given, saves the pass and opens it.
        OvSearchCertificateDetailActivity detail = next(review, OvSearchCertificateDetailActivity.class);
        // No input is needed on this screen; the launch of the pass viewer shows the search
        // finished and the PDF was saved.
        Intent pass = started(detail, ViewVaccinationPassActivity.class);
        // The PDF path is derived from the tracking id, so the same helper reproduces it.
        assertEquals(CommonUtils.getFilePath(detail, pay.trackingId, "certificate", ".pdf"), pass.getStringExtra("INTENT_CERTIFICATE_PATH"));
        // The first stored certificate now names the vaccine picked at the start.
        assertEquals("Typhoid Conjugate", CommonUtils.getVaccineCertificates(detail).get(0).getVaccineName());
    }

    @Test
    public void downloadListsPassOpensItAndLongPressDeletesEntryAndFiles() throws Exception {
        OvSearchCertificateDetailActivity d = Robolectric.buildActivity(OvSearchCertificateDetailActivity.class).setup().get();
        d.cnicEditText.setText("3520212345671");
        pickDate(d, d.issueDatePicker, 2015, 2, 15);
        click(d, R.id.constraintLayoutNationality);
        // The picker's result fills the vaccine name on the form.
        pickVaccine(d, "yellow");
        assertEquals("Yellow Fever", d.vaccineNameText.getText().toString());
        click(d, R.id.buttonSubmit);
        // Submitting searches, saves the PDF and launches the viewer with its path.
        File pdf = new File(started(d, ViewVaccinationPassActivity.class).getStringExtra("INTENT_CERTIFICATE_PATH"));
        // The thumbnail path uses the same scheme as the PDF's, keyed by this record's tracking
        // id.
        File thumbnail = new File(CommonUtils.getFilePath(d, "TID1000002", "thumbnail", ".jpg"));
        // A missing file has length 0, so this checks both that the files exist and that they have
        // content.
        assertTrue(pdf.length() > 0 && thumbnail.length() > 0);

        // The saved pass appears as the first row of the downloads list.
        CertificateAdapter.CertificateViewHolder item = (CertificateAdapter.CertificateViewHolder) row(d.downloadsRecyclerView, 0);
        // For this entry, citizenNumberView holds the vaccine name.
        assertEquals("Yellow Fever", item.citizenNumberView.getText().toString());
        // The thumbnail loads asynchronously.
        waitFor(() -> item.pictureView.getDrawable() != null);
        // Tapping the row opens the same PDF again.
        item.parentLayout.performClick();
        assertEquals(pdf.getAbsolutePath(), started(d, ViewVaccinationPassActivity.class).getStringExtra("INTENT_CERTIFICATE_PATH"));

        // A long press must bring up the confirmation instead of the viewer, as the next check
        // shows.
        longPress(item.parentLayout);
        assertNull(shadowOf(d).getNextStartedActivity());
        ((ConfirmationDialog) d.getSupportFragmentManager().findFragmentByTag("CONFIRMATION_FRAGMENT_DIALOG")).okButton.performClick();
        // Confirming removes the stored entry, empties the list and deletes both files.
        assertTrue(CommonUtils.getVaccineCertificates(d).isEmpty());
        assertEquals(0, d.downloadsRecyclerView.getAdapter().getItemCount());
        assertFalse(pdf.exists() || thumbnail.exists());
    }

    @Test
    public void recordWithoutIssuedCertificateShowsItsMessage() throws Exception {
        // Only the id and manufacture fields are set.
        Vaccine typhoid = new Gson().fromJson("{\"id\":\"12\",\"manufacture\":\"Typhoid Conjugate\"}", Vaccine.class);
        pk.gov.elsatix.nims.certificate.dto.IssueDate date = new pk.gov.elsatix.nims.certificate.dto.IssueDate();
        date.setCnicIssueDate("01-07-2018");
        // These extras let the screen search at once without user input; the tracking-id extra
        // here carries the identity number used by the generate test.
        Intent intent = new Intent().putExtra("INTENT_TRACKING_ID", "4210198765432").putExtra("INTENT_VACCINE", typhoid).putExtra("INTENT_ISSUE_DATE", date);
        OvSearchCertificateDetailActivity d = Robolectric.buildActivity(OvSearchCertificateDetailActivity.class, intent).setup().get();
        // The lookup runs in the background, so the test waits for the alert rather than checking
        // at once.
        waitFor(() -> "Certificate not issued yet. Please generate certificate from the previous menu.".equals(alert()));
        // Nothing was saved, so the stored list is null rather than empty.
        assertNull(CommonUtils.getVaccineCertificates(d));
    }

    @Test
    public void foreignTabShowsNotAvailable() {
        OvVerifyIdentityActivity v = Robolectric.buildActivity(OvVerifyIdentityActivity.class).setup().get();
        click(v, R.id.constraintLayoutForeignNational);
        assertEquals("This feature is currently not available for Foreign National.", alert());
        OvSearchCertificateDetailActivity d = Robolectric.buildActivity(OvSearchCertificateDetailActivity.class).setup().get();
        // Clears the first dialog so alert() can see only one shown by the second screen.
        ShadowAlertDialog.reset();
        click(d, R.id.constraintLayoutForeignNational);
        assertEquals("This feature is currently not available for Foreign National.", alert());
    }

}
