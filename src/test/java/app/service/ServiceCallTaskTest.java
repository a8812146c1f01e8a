/*
 * Runs the service requesters against a CertificateServer that is started once for the whole class
 * on port 8089, so both tests share its state. The call helper gives a requester a capturing
 * callback and pumps the main looper until the callback fires, then asserts a 200 status.
 * fullyVaccinated stores the menu option first and then issues the lookup.
 */
package app.service;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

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
        // A one-element array lets the lambda write the result, because captured locals must be
        // effectively final.
        ServiceResponse[] out = new ServiceResponse[1];
        request.accept(r -> out[0] = r);
        // Polls for up to 2000 rounds of 10 ms, about 20 seconds. Each idle runs the main-looper
        // post that delivers the callback. If the callback never comes, out[0] stays null and the
        // status check below throws NullPointerException.
        for (int i = 0; i < 2000 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, out[0].getStatus());
        return out[0];
    }

    FullyVaccinatedResponse fullyVaccinated(int menuOption, String vaccineId) throws InterruptedException {
        // Called before the static preferences field is read below.
        ServerConfig.getInstance(context);
        // commit writes synchronously, so the requester built below already sees the option.
        // Option 1 reaches the other-vaccines records; option 0 reaches the Covid-19 ones, as the
        // first test relies on.
        ServerConfig.preferences.edit().putInt("MENU_SELECTION_OPTION", menuOption).commit();
        FullyVaccinatedRequest req = new FullyVaccinatedRequest();
        req.setCnic("3520212345671");
        req.setIssueDate("15-03-2015");
        req.setVaccineId(vaccineId);
        return call(cb -> new FullyVaccinatedRequester(cb, context).execute(req)).getFullyVaccinatedResponse();
    }

    @Test
    public void fullyVaccinatedForOtherVaccineGoesToOtherVaccinesService() throws Exception {
        FullyVaccinatedResponse res = fullyVaccinated(1, "11");
        assertEquals("Yellow Fever", res.getVaccineData().get(0).getVaccineName());
        // The record already has a certificate issued, with its tracking id, which other tests
        // also use.
        assertTrue(res.isAlreadyCertificateIssue());
        assertEquals("TID1000002", res.getTrackingId());
        // the Covid-19 service holds no other-vaccine records
        assertEquals("400", fullyVaccinated(0, "11").getCode());
    }

    @Test
    public void updateInfoChangesPaidRecord() throws Exception {
        UpdateInfoRequest req = new UpdateInfoRequest();
        req.setTrackingId("TID1000001");
        req.setName("Ahmed Raza Khan");
        UpdateInfoResponse res = call(cb -> new UpdateInfoRequester(cb, context).execute(req)).getUpdateInfoResponse();
        assertEquals("PK-C19-000001", res.getCertificateNumber());
        // The Covid-19 lookup with an empty vaccine id returns the name just written, showing the
        // update persisted on the shared server.
        assertEquals("Ahmed Raza Khan", fullyVaccinated(0, "").getName());
    }
}
