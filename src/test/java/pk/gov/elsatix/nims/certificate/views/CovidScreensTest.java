/*
 * Runs the Covid-19 screens under Robolectric as a user would. Each test opens an activity, types
 * and clicks through the shared Screens helpers, and follows started intents into the next screen.
 * A CertificateServer on port 8089 runs for the whole class; the tests also post to it directly,
 * so they share its state. ShadowPdfRenderer lets the pass viewer count PDF pages without native
 * rendering. The helpers in this class pick dates, pull a regex group out of text, play the
 * payment web page's part and complete the country picker for a calling screen.
 */
package pk.gov.elsatix.nims.certificate.views;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.certificate.CommonUtils;
import app.ui.CertificatesAdapter;
import app.ui.ConfirmationDialog;
import app.ui.CountriesAdapter;
import app.ui.DialogManager;
import app.ui.FinishDialog;
import config.ServerConfig;
import nims.server.CertificateServer;
import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.camera.ScannerActivity;
import pk.gov.elsatix.nims.certificate.dto.Certificate;
import pk.gov.elsatix.nims.certificate.dto.Country;
import shadows.ShadowPdfRenderer;

import static org.junit.Assert.*;
import static pk.gov.elsatix.nims.certificate.Screens.*;
import static org.robolectric.Shadows.shadowOf;

/** The Covid-19 screens run as a user would, against the certificate-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class CovidScreensTest {
    // One server for the whole class, so data a test creates on it is still there for later tests.
    static CertificateServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so screens that load data as they open can reach it; the
        // fixed port means only one run on a machine can hold it at a time.
        server = CertificateServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped after the last test so the port is freed.
        server.stop();
    }

    /** The host creates the app's content providers at start; Picasso takes its context from its own. */
    @Before
    public void createProviders() {
        // Runs before every test because Robolectric builds a fresh application for each test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    // The month is zero-based as in DatePicker, so (2018, 6, 1) is 1 July 2018, which the generate
    // test expects to see as "01-07-2018".
    static void pickDate(DatePickerDialog picker, int year, int month, int day) {
        picker.updateDate(year, month, day);
        // Pressing the positive button fires the screen's date listener with the updated date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the listener posted to the main thread before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    // Returns group 1 of the first match; for example the pattern "trackingId":"([^"]+)" on
    // {"trackingId":"T1"} gives T1.
    static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // The searched text is the failure message, so a failed match prints what was searched.
        assertTrue(text, m.find());
        return m.group(1);
    }

    /** The payment page's part: the page finishes loading, then (paid by card or not) calls Interface.callAndroid. */
    static void page(PerformPaymentActivity pay, String cardNo) throws Exception {
        // Reports the page as loaded with the URL the WebView last loaded, as a real WebView
        // client would see it.
        shadowOf(pay.webView).getWebViewClient().onPageFinished(pay.webView, shadowOf(pay.webView).getLastLoadedUrl());
        // A null card means a cancelled payment: nothing is posted and the fixed cancel message is
        // sent. Otherwise the card is posted to /payment with the screen's tracking id, and the
        // text of the element with id "result" in the returned page becomes the message.
        String message = cardNo == null ? "Payment cancelled"
                : find("id=\"result\">([^<]*)<", post("/payment", "tid=" + pay.trackingId + "&cardNo=" + cardNo));
        ((PerformPaymentActivity.JsBridge) shadowOf(pay.webView).getJavascriptInterface("Interface")).callAndroid(message);
    }

    /** On the countries screen opened by from: searches, then taps the first match. */
    static Country pickCountry(Activity from, String search) throws InterruptedException {
        // Keeps the intent the caller sent so its result can be answered under the same request.
        Intent request = started(from, CountriesActivity.class);
        CountriesActivity countries = open(CountriesActivity.class, request);
        type(countries, R.id.editTextSearch, search);
        // Filter results are published asynchronously, so the test polls until the search leaves
        // exactly one row instead of checking at once.
        waitFor(() -> countries.countriesAdapter.getItemCount() == 1);
        ((CountriesAdapter.CountryViewHolder) row(countries.recyclerViewCountries, 0)).parentLayout.performClick();
        // Tapping a row must finish the picker.
        assertTrue(countries.isFinishing());
        Intent result = shadowOf(countries).getResultIntent();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is delivered to the caller by hand under the original request.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, result);
        // The chosen country travels in the COUNTRY extra.
        return (Country) result.getSerializableExtra("COUNTRY");
    }

    @Test
    public void selectionScreenOpensCovidScreensAndScannerAfterCameraConsent() throws Exception {
        // A null intent opens the screen the way the menu would for the Covid-19 option, whose
        // title ends in " - Covid-19".
        DownloadGenerateCertificateSelectionActivity s = open(DownloadGenerateCertificateSelectionActivity.class, null);
        assertTrue(((TextView) s.findViewById(R.id.textViewSelectOption)).getText().toString().endsWith(" - Covid-19"));
        // Each of the first two options only starts its screen, so each is checked through the
        // started intent.
        click(s, R.id.constraintLayoutDownloadCertificate);
        started(s, SearchCertificateDetailActivity.class);
        click(s, R.id.constraintLayoutGenerateCertificate);
        started(s, VerifyIdentityActivity.class);
        click(s, R.id.constraintLayoutVerifyCertificate);
        // Idling lets the consent dialog's fragment be added before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        ConfirmationDialog consent = (ConfirmationDialog) s.getSupportFragmentManager().findFragmentByTag("CONFIRMATION_FRAGMENT_DIALOG");
        consent.okButton.performClick();
        // Accepting consent asks for the camera permission with request code 1.
        assertEquals(1, shadowOf(s).getLastRequestedPermission().requestCode);
        // Robolectric shows no permission prompt, so the grant is recorded in the shadow and the
        // result delivered by hand with the same code.
        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        s.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        started(s, ScannerActivity.class);
    }

    @Test
    public void confirmationKeepsItsTextAndListenerWhenTheScreenTurns() {
        ActivityController<DownloadGenerateCertificateSelectionActivity> screen = Robolectric.buildActivity(DownloadGenerateCertificateSelectionActivity.class).setup();
        boolean[] confirmed = {false};
        // The callback sets an array element because a local variable captured by a lambda must be
        // effectively final.
        DialogManager.getInstance().showConfirmation(screen.get(), "error", "Delete", "Delete this pass?", "OK", "Cancel", () -> confirmed[0] = true);
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity as a rotation does; the fragment manager
        // restores the dialog, and the checks below need its message and its OK action to survive.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        ConfirmationDialog dialog = (ConfirmationDialog) screen.get().getSupportFragmentManager().findFragmentByTag("CONFIRMATION_FRAGMENT_DIALOG");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Delete this pass?", dialog.messageView.getText().toString());
        dialog.okButton.performClick();
        assertTrue(confirmed[0]);
    }

    @Test
    public void verifyIdentityRejectsEmptyCnicAndWrongIssueDate() throws Exception {
        VerifyIdentityActivity v = open(VerifyIdentityActivity.class, null);
        // Verifying with no CNIC typed shows the invalid-identity alert before any request.
        click(v, R.id.buttonVerify);
        assertEquals(v.getString(R.string.activity_search_certificate_alert_enter_valid_cnic_nicop_poc_por), alert());
        type(v, R.id.editTextCnic, "4210198765432");
        click(v, R.id.constraintLayoutCnicIssueDate);
        // 2 July 2018 is one day off the 1 July the generate test uses for this CNIC, so the
        // record does not match.
        pickDate(v.datePickerDialog, 2018, 6, 2);
        click(v, R.id.buttonVerify);
        // The mismatch comes back from the server, so the alert is polled for.
        waitFor(() -> "CNIC issue date does not match the record.".equals(alert()));
        // A failed check must not move on to another screen.
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    @Test
    public void vaccineInfoErrorDialogReturnsToThePreviousScreen() throws Exception {
        // An identity number with no record makes the lookup fail as the screen opens.
        VerifyVaccineInfoActivity info = open(VerifyVaccineInfoActivity.class, new Intent()
                .putExtra("INTENT_CNIC", "9999999999999").putExtra("INTENT_CALLING_FROM", "PAKISTANI"));
        FinishDialog[] dialog = new FinishDialog[1];
        // The dialog appears only after the lookup returns, so the fragment is polled for and
        // stored in a one-element array that the lambda can assign.
        waitFor(() -> (dialog[0] = (FinishDialog) info.getSupportFragmentManager().findFragmentByTag("FINISH_FRAGMENT_DIALOG")) != null);
        assertEquals("No record found against the given identity number.", dialog[0].messageView.getText().toString());
        dialog[0].okButton.performClick();
        // Pressing OK on the error dialog finishes the screen, returning to the one before it.
        assertTrue(info.isFinishing());
    }

    @Test
    public void generateTakesCitizenThroughPaymentAndReviewToDownloadedPass() throws Exception {
        VerifyIdentityActivity v = open(VerifyIdentityActivity.class, null);
        type(v, R.id.editTextCnic, "4210198765432");
        click(v, R.id.constraintLayoutCnicIssueDate);
        // With the matching issue date the server accepts this CNIC.
        pickDate(v.datePickerDialog, 2018, 6, 1);
        assertEquals("01-07-2018", v.textViewCnicIssueDate.getText().toString());
        click(v, R.id.buttonVerify);

        VerifyVaccineInfoActivity info = next(v, VerifyVaccineInfoActivity.class);
        // Vaccine records load after the screen opens, so the adapter is polled for; this CNIC has
        // two records.
        waitFor(() -> info.recyclerViewVaccineInfo.getAdapter() != null);
        assertEquals(2, info.recyclerViewVaccineInfo.getAdapter().getItemCount());
        click(info, R.id.buttonVerify);

        PersonalInfoActivity person = next(info, PersonalInfoActivity.class);
        type(person, R.id.editTextName, "Sara Ali");
        click(person, R.id.constraintLayoutNationality);
        // Searching "pak" leaves one country, code PK, and the personal info screen then shows its
        // name.
        assertEquals("PK", pickCountry(person, "pak").getCode());
        assertEquals("Pakistan", person.nationalityText.getText().toString());
        click(person, R.id.buttonVerify);

        PaymentTermsActivity terms = next(person, PaymentTermsActivity.class);
        // The terms box must be ticked before continuing to payment.
        click(terms, R.id.checkBoxPaymentTerms);
        click(terms, R.id.buttonVerify);
        PerformPaymentActivity pay = next(terms, PerformPaymentActivity.class);
        // Pays by card, then waits for the fee status the screen fetches before pressing its
        // button.
        page(pay, "4111111111111111");
        waitFor(() -> pay.trackingFeeInfo != null);
        click(pay, R.id.buttonVerify);

        PaymentReceiptActivity receipt = next(pay, PaymentReceiptActivity.class);
        // The receipt shows the same tracking id the payment screen used.
        assertEquals(pay.trackingId, receipt.textViewTrackingId.getText().toString());
        click(receipt, R.id.buttonVerify);
        ReviewPersonalInfoActivity review = next(receipt, ReviewPersonalInfoActivity.class);
        // The review screen shows the name typed earlier in the flow.
        assertEquals("Sara Ali", review.nameInput.getText().toString());
        click(review, R.id.buttonVerify);

        // The detail screen searches with what it was given, saves the pass and opens it.
        SearchCertificateDetailActivity detail = next(review, SearchCertificateDetailActivity.class);
        ViewVaccinationPassActivity pass = next(detail, ViewVaccinationPassActivity.class);
        // The pass is saved under the CNIC with the "certificate" kind and ".pdf" ending, and its
        // single PDF page gives the viewer one child view.
        assertEquals(CommonUtils.getFilePath(detail, "4210198765432", "certificate", ".pdf"), pass.certificatePath);
        assertEquals(1, pass.pdfView.getChildCount());
        // The saved certificate list's first entry records the CNIC as its tracking id.
        assertEquals("4210198765432", CommonUtils.getCertificates(detail).get(0).getTrackingId());
    }

    @Test
    public void feeStatus200ShowsThePageMessageAnd403TheReceiptButton() throws Exception {
        // Takes a fresh tracking id straight from the server, so this test does not depend on the
        // generate flow.
        String tid = find("\"trackingId\":\"([^\"]+)\"", post("/api/generate-tracking-id", "{\"cnic\":\"6110155555553\",\"name\":\"Bilal Ahmed\"}"));
        PerformPaymentActivity pay = open(PerformPaymentActivity.class, new Intent().putExtra("INTENT_TRACKING_ID", tid));
        // A cancelled payment leaves status 200, shows the page's message and turns the button
        // into retry.
        page(pay, null);
        waitFor(() -> pay.trackingFeeInfo != null);
        assertEquals("200", pay.trackingFeeInfo.getCode());
        assertEquals("Payment cancelled", pay.detailText.getText().toString());
        assertEquals(pay.getString(R.string.activity_perform_payment_button_retry), pay.actionButton.getText().toString());
        // Paying on the same screen moves the status to 403, which turns the button into the
        // receipt action and puts text containing 500 in the detail.
        page(pay, "4111111111111111");
        waitFor(() -> "403".equals(pay.trackingFeeInfo.getCode()));
        assertEquals(pay.getString(R.string.activity_perform_payment_button_generate_receipt), pay.actionButton.getText().toString());
        assertTrue(pay.detailText.getText().toString().contains("500"));
    }

    @Test
    public void downloadListsPassWithThumbnailOpensItAndLongPressDeletesIt() throws Exception {
        SearchCertificateDetailActivity d = open(SearchCertificateDetailActivity.class, null);
        type(d, R.id.editTextCnic, "3520212345671");
        click(d, R.id.constraintLayoutCnicIssueDate);
        // Month 2 is March, so the issue date is 15 March 2015.
        pickDate(d.issueDatePicker, 2015, 2, 15);
        type(d, R.id.editTextCertificateNo, "pk-c19-000001");
        click(d, R.id.buttonSubmit);
        // Submitting saves the pass and opens the viewer; both the PDF and its thumbnail must be
        // non-empty on disk.
        started(d, ViewVaccinationPassActivity.class);
        File pdf = new File(CommonUtils.getFilePath(d, "3520212345671", "certificate", ".pdf"));
        File thumbnail = new File(CommonUtils.getFilePath(d, "3520212345671", "thumbnail", ".jpg"));
        assertTrue(pdf.length() > 0 && thumbnail.length() > 0);

        CertificatesAdapter.CertificateViewHolder item = (CertificatesAdapter.CertificateViewHolder) row(d.downloadsRecyclerView, 0);
        assertEquals("3520212345671", item.citizenNumberView.getText().toString());
        // The thumbnail loads asynchronously, so the row's image is polled for.
        waitFor(() -> item.documentImage.getDrawable() != null);
        // a row recycled for a pass without a thumbnail shows none
        CertificatesAdapter.CertificateViewHolder recycled = (CertificatesAdapter.CertificateViewHolder) d.downloadsRecyclerView.getAdapter().onCreateViewHolder(d.downloadsRecyclerView, 0);
        recycled.documentImage.setImageDrawable(item.documentImage.getDrawable());
        Certificate other = new Certificate();
        other.setTrackingId("4210198765432");
        new CertificatesAdapter(d, Collections.singletonList(other)).onBindViewHolder(recycled, 0);
        assertNull(recycled.documentImage.getDrawable());
        item.parentLayout.performClick();
        // Tapping the row opens the viewer with the saved PDF's absolute path.
        assertEquals(pdf.getAbsolutePath(), started(d, ViewVaccinationPassActivity.class).getStringExtra("INTENT_CERTIFICATE_PATH"));

        // A long press asks for confirmation and opens nothing.
        longPress(item.parentLayout);
        assertNull(shadowOf(d).getNextStartedActivity());
        ((ConfirmationDialog) d.getSupportFragmentManager().findFragmentByTag("CONFIRMATION_FRAGMENT_DIALOG")).okButton.performClick();
        ServerConfig.getInstance(d);
        // Confirming the delete leaves the stored list as an empty JSON array, the adapter empty,
        // and both files gone.
        assertEquals("[]", ServerConfig.preferences.getString("CERTIFICATE_LIST", null));
        assertEquals(0, d.downloadsRecyclerView.getAdapter().getItemCount());
        assertFalse(pdf.exists() || thumbnail.exists());
    }

    @Test
    public void searchScreenOpensDetailScreenWithItsValues() throws Exception {
        SearchCertificateActivity s = open(SearchCertificateActivity.class, null);
        // Choosing foreign national makes the passport the identity sent as the tracking id, with
        // FOREIGNER as the caller type.
        click(s, R.id.constraintLayoutForeignNational);
        type(s, R.id.editTextPassport, "AB1234567");
        // Typed with spaces around it; the detail screen must receive it trimmed.
        type(s, R.id.editTextCertificateNo, " PK-C19-1 ");
        click(s, R.id.buttonSubmit);
        Intent detail = started(s, SearchCertificateDetailActivity.class);
        assertEquals("AB1234567", detail.getStringExtra("INTENT_TRACKING_ID"));
        assertEquals("FOREIGNER", detail.getStringExtra("INTENT_CALLING_FROM"));
        assertEquals("PK-C19-1", detail.getStringExtra("INTENT_CERTIFICATE_NO"));
        // The search screen finishes once it hands over to the detail screen.
        assertTrue(s.isFinishing());
    }

    @Test
    public void countriesPickerFiltersAndReturnsTheTappedCountry() throws Exception {
        // the filter's background step leaves the shown list alone until its results are published
        CountriesActivity list = open(CountriesActivity.class, null);
        // Count of all countries before any filter is published.
        int all = list.countriesAdapter.getItemCount();
        list.countriesAdapter.filter.performFiltering("pak");
        assertEquals(all, list.countriesAdapter.getItemCount());

        PersonalInfoActivity person = open(PersonalInfoActivity.class, null);
        click(person, R.id.constraintLayoutNationality);
        // " PAK " with spaces and capitals still picks Pakistan, so the search trims and ignores
        // case.
        assertEquals("Pakistan", pickCountry(person, " PAK ").getName());
        assertEquals("Pakistan", person.nationalityText.getText().toString());
    }

    @Test
    public void vaccinationPassShowsEveryPageOfThePdf() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pass.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Two /Type /Page objects under one /Pages node; ShadowPdfRenderer counts only the
            // Page objects, so the viewer gets two pages and adds a view for each.
            out.write(("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
                    + "2 0 obj << /Type /Page /MediaBox [0 0 595 842] >> endobj\n3 0 obj << /Type /Page >> endobj\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        ViewVaccinationPassActivity pass = open(ViewVaccinationPassActivity.class, new Intent().putExtra("INTENT_CERTIFICATE_PATH", file.getPath()));
        assertEquals(pass.getString(R.string.activity_view_vaccination_pass_top_bar_title), pass.getTitle().toString());
        assertEquals(2, pass.pdfView.getChildCount());
    }
}
