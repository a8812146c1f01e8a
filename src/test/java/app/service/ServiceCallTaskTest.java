package app.service;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callbacks.ServiceCallback;
import config.ServerConfig;
import nims.server.CertificateServer;
import pk.gov.elsatix.nims.certificate.dto.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallTaskTest {
    static CertificateServer server;
    final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = CertificateServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs a request, then lets the main looper deliver the callback. */
    ServiceResponse call(Consumer<ServiceCallback> request) throws InterruptedException {
        ServiceResponse[] out = new ServiceResponse[1];
        request.accept(r -> out[0] = r);
        for (int i = 0; i < 2000 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, out[0].getStatus());
        return out[0];
    }

    VerifyCitizenResponse verify(String issueDate) throws InterruptedException {
        VerifyCitizenRequest req = new VerifyCitizenRequest();
        req.setCnic("3520212345671");
        req.setIssueDate(issueDate);
        return call(cb -> new VerifyCitizenRequester(cb, context).execute(new Object[]{req})).getVerifyCitizenResponse();
    }

    String trackingId() throws InterruptedException {
        GenerateTrackingIdRequest req = new GenerateTrackingIdRequest();
        req.setCnic("4210198765432");
        req.setName("Sara Ali");
        return call(cb -> new TrackingIdRequester(cb, context).execute(req)).getGenerateTrackingIdResponse().getTrackingId();
    }

    TrackingFeeInfoResponse fee(String tid) throws InterruptedException {
        TrackingFeeInfoRequest req = new TrackingFeeInfoRequest();
        req.setTrackingId(tid);
        return call(cb -> new TrackingFeeRequester(cb, context).execute(req)).getTrackingFeeInfoResponse();
    }

    @Test
    public void vaccinationListUsesDefaultMode() throws Exception {
        VaccinationListResponse res = call(cb -> new ServiceCallTask(cb, context, 6).execute(new VaccinationListRequest())).getVaccinationListResponse();
        assertEquals("200", res.getCode());
        assertEquals("true", res.getVaccines().get(0).getCovidP());
    }

    @Test
    public void verifyCitizenRefusesWrongIssueDateWithServerMessage() throws Exception {
        VerifyCitizenResponse res = verify("16-03-2015");
        assertEquals("400", res.getCode());
        assertEquals("CNIC issue date does not match the record.", res.getMessage());
    }

    @Test
    public void fullyVaccinatedForOtherVaccineGoesToOtherVaccinesService() throws Exception {
        ServerConfig.getInstance(context);
        ServerConfig.preferences.edit().putInt("MENU_SELECTION_OPTION", 1).commit();
        FullyVaccinatedRequest req = new FullyVaccinatedRequest();
        req.setCnic("3520212345671");
        req.setIssueDate("15-03-2015");
        req.setVaccineId("11");
        FullyVaccinatedResponse res = call(cb -> new FullyVaccinatedRequester(cb, context).execute(req)).getFullyVaccinatedResponse();
        assertEquals("Yellow Fever", res.getVaccineData().get(0).getVaccineName());
        assertTrue(res.isAlreadyCertificateIssue());
        assertEquals("TID1000002", res.getTrackingId());
    }

    @Test
    public void feeIsUnpaidUntilPaymentPageIsSubmittedThenPaidWithReceipt() throws Exception {
        String tid = trackingId();
        assertEquals("200", fee(tid).getCode());
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8089/payment").openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("tid=" + tid + "&cardNo=4111111111111111").getBytes());
        }
        assertEquals(200, conn.getResponseCode());
        TrackingFeeInfoResponse paid = fee(tid);
        assertEquals("403", paid.getCode());
        assertEquals("500", paid.getPaymentReceipt().getAmount());
    }

    @Test
    public void updateInfoChangesPaidRecord() throws Exception {
        UpdateInfoRequest req = new UpdateInfoRequest();
        req.setTrackingId("TID1000001");
        req.setName("Ahmed Raza Khan");
        UpdateInfoResponse res = call(cb -> new UpdateInfoRequester(cb, context).execute(req)).getUpdateInfoResponse();
        assertEquals("PK-C19-000001", res.getCertificateNumber());
        assertEquals("3520212345671", res.getCitizenNumber());
    }

    @Test
    public void issueCertificateReturnsPdf() throws Exception {
        CertificateRequest req = new CertificateRequest();
        req.setCnic("3520212345671");
        req.setIssueDate("15-03-2015");
        req.setCertificateNumber("PK-C19-000001");
        CertificateResponse res = call(cb -> new ServiceCallTask(cb, context, 0).execute(req)).getCertificateResponse();
        String pdf = new String(Base64.getDecoder().decode(res.getData()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.contains("CNIC/POR: 3520212345671"));
    }
}
