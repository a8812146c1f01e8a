/*
 * Stand-in for the NIMS certificate service and its payment page (the app's service_base_url,
 * service_base_url_other_vaccines and service_payment_url), which cannot be reached from here.
 * A small local HTTP server on 127.0.0.1 with the endpoints the app's service layer calls, under
 * /api/ (Covid-19 records only) and /ov/api/ (the other vaccines' records only), plus GET/POST /payment.
 * State lives in memory, loaded from seed.json beside this class on the class path.
 * Start: CertificateServer.start(8089) / stop() in-process.
 */
package nims.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CertificateServer {
    private static final String NO_VACCINE_RECORD = "No vaccination record found for the selected vaccine.";

    private final HttpServer http;
    private final String fee;
    private final JsonArray vaccines;
    private final List<JsonObject> citizens = new ArrayList<>();
    /** Applications by tracking id: citizen, vaccine key ("covid" or a vaccine id), the holder's details, payment. */
    private final Map<String, JsonObject> applications = new LinkedHashMap<>();
    private long sequence = 1000100;

    private CertificateServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = CertificateServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        fee = seed.get("fee").getAsString();
        vaccines = seed.getAsJsonArray("vaccines");
        for (JsonElement e : seed.getAsJsonArray("citizens")) {
            JsonObject citizen = e.getAsJsonObject();
            citizens.add(citizen);
            for (JsonElement c : citizen.getAsJsonArray("certificates")) {
                JsonObject app = newApplication(citizen, str(c.getAsJsonObject(), "vaccine"), str(c.getAsJsonObject(), "trackingId"));
                for (Map.Entry<String, JsonElement> f : c.getAsJsonObject().entrySet()) app.add(f.getKey(), f.getValue());
                app.addProperty("paid", true);
                app.addProperty("amount", fee);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/ov/api/", this::handleApi);
        http.createContext("/payment", this::handlePayment);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static CertificateServer start(int port) throws IOException {
        CertificateServer server = new CertificateServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- API ----

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        JsonObject req;
        try {
            JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", "{\"statusCode\":\"400\",\"message\":\"Malformed request\"}");
            return;
        }
        // A vaccine's records are held by its own service only: Covid-19 under /api/, the others under /ov/api/
        boolean wrongService = path.startsWith("/ov/") == "covid".equals(vaccineKey(req));
        JsonObject res;
        synchronized (this) {
            switch (endpoint) {
                case "vaccination-list": res = ok(); res.add("vaccinationList", vaccines); break;
                case "verify-citizen": res = verifyCitizen(req); break;
                case "fully-vaccinated": res = wrongService ? refused(NO_VACCINE_RECORD) : fullyVaccinated(req); break;
                case "generate-tracking-id": res = wrongService ? refused(NO_VACCINE_RECORD) : generateTrackingId(req); break;
                case "tracking-fee-info": res = trackingFeeInfo(req); break;
                case "update-info": res = updateInfo(req); break;
                case "issue-certificate": res = wrongService ? refused(NO_VACCINE_RECORD) : issueCertificate(req); break;
                default: send(ex, 404, "application/json", "{\"statusCode\":\"404\",\"message\":\"Unknown endpoint\"}"); return;
            }
        }
        send(ex, 200, "application/json", new Gson().toJson(res));
    }

    private JsonObject verifyCitizen(JsonObject req) {
        JsonObject citizen = findCitizen(str(req, "cnic"), false);
        if (citizen == null) return refused("No record found against the given CNIC/POR number.");
        // The request has no CRC flag: an empty date stands for a CRC holder.
        String wrong = identityError(citizen, str(req, "issueDate"), str(req, "issueDate").isEmpty());
        return wrong != null ? refused(wrong) : ok();
    }

    private JsonObject fullyVaccinated(JsonObject req) {
        JsonObject citizen = findCitizen(str(req, "cnic"), "foreigner".equals(str(req, "citizenType")));
        if (citizen == null) return refused("No record found against the given identity number.");
        String wrong = identityError(citizen, str(req, "issueDate"), bool(req, "crcHolder"));
        if (wrong != null) return refused(wrong);
        String key = vaccineKey(req);
        JsonObject doses = citizen.getAsJsonObject("doses");
        if (!doses.has(key) || doses.getAsJsonArray(key).size() == 0) return refused(NO_VACCINE_RECORD);
        JsonObject res = ok();
        res.add("vaccineData", doses.getAsJsonArray(key));
        res.addProperty("citizenNumber", str(citizen, "cnic"));
        res.addProperty("passportNo", str(citizen, "passportNo"));
        res.addProperty("name", str(citizen, "name"));
        res.addProperty("nationality", str(citizen, "nationality"));
        res.addProperty("dob", str(citizen, "dob"));
        JsonObject issued = issuedApplication(citizen, key, "");
        res.addProperty("alreadyCertificateIssue", issued != null);
        if (issued != null) {
            for (String f : new String[]{"trackingId", "certificateNumber", "name", "nationality", "passportNo", "dob"}) res.addProperty(f, str(issued, f));
        }
        return res;
    }

    private JsonObject generateTrackingId(JsonObject req) {
        boolean foreigner = "foreigner".equals(str(req, "citizenType"));
        JsonObject citizen = findCitizen(foreigner && str(req, "cnic").isEmpty() ? str(req, "passportNumber") : str(req, "cnic"), foreigner);
        if (citizen == null) return refused("No record found against the given identity number.");
        if (str(req, "name").trim().isEmpty()) return refused("Please enter the name.");
        String key = vaccineKey(req);
        if (!citizen.getAsJsonObject("doses").has(key)) return refused(NO_VACCINE_RECORD);
        JsonObject app = newApplication(citizen, key, "TID" + (++sequence));
        app.addProperty("name", str(req, "name").trim());
        app.addProperty("nationality", str(req, "nationality"));
        if (!str(req, "passportNumber").isEmpty()) app.addProperty("passportNo", str(req, "passportNumber"));
        if (!str(req, "dob").isEmpty()) app.addProperty("dob", str(req, "dob"));
        JsonObject res = ok();
        res.addProperty("trackingId", str(app, "trackingId"));
        return res;
    }

    private JsonObject trackingFeeInfo(JsonObject req) {
        JsonObject app = applications.get(str(req, "trackingId"));
        if (app == null) return refused("Invalid tracking id.");
        // "200" = fee not paid yet, "403" = already paid (with the receipt)
        JsonObject res = ok();
        if (bool(app, "paid")) {
            res.addProperty("statusCode", "403");
            res.addProperty("message", "Fee already paid.");
            JsonObject receipt = new JsonObject();
            for (String f : new String[]{"trackingId", "amount", "referenceNo", "cardNo"}) receipt.addProperty(f, str(app, f));
            receipt.addProperty("currency", "PKR");
            receipt.addProperty("paymentMethod", "Card");
            res.add("paymentReceipt", receipt);
        }
        res.addProperty("fee", fee);
        res.addProperty("trackingId", str(app, "trackingId"));
        res.addProperty("name", str(app, "name"));
        res.addProperty("citizenNumber", str(app, "citizenNumber"));
        res.addProperty("passportNumber", str(app, "passportNo"));
        res.addProperty("processingStatus", bool(app, "paid") ? "PAID" : "UNPAID");
        return res;
    }

    private JsonObject updateInfo(JsonObject req) {
        JsonObject app = applications.get(str(req, "trackingId"));
        if (app == null) return refused("Invalid tracking id.");
        if (!bool(app, "paid")) return refused("The fee for this tracking id has not been paid yet.");
        if (str(req, "name").trim().isEmpty()) return refused("Please enter the name.");
        app.addProperty("name", str(req, "name").trim());
        for (String[] f : new String[][]{{"nationality", "nationality"}, {"passportNumber", "passportNo"}, {"dob", "dob"}}) {
            if (!str(req, f[0]).isEmpty()) app.addProperty(f[1], str(req, f[0]));
        }
        JsonObject res = ok();
        res.addProperty("certificateNumber", str(app, "certificateNumber"));
        res.addProperty("citizenNumber", str(app, "citizenNumber"));
        res.addProperty("passportNo", str(app, "passportNo"));
        res.addProperty("foreigner", bool(app, "foreigner"));
        return res;
    }

    private JsonObject issueCertificate(JsonObject req) {
        JsonObject citizen = findCitizen(str(req, "cnic"), "foreigner".equals(str(req, "citizenType")));
        if (citizen == null) return refused("No record found against the given identity number.");
        if (!bool(citizen, "foreigner")) {
            String wrong = identityError(citizen, str(req, "issueDate"), bool(req, "crcHolder"));
            if (wrong != null) return refused(wrong);
        }
        JsonObject app = issuedApplication(citizen, vaccineKey(req), str(req, "certificateNumber"));
        if (app == null) return refused(str(req, "certificateNumber").isEmpty()
                ? "Certificate not issued yet. Please generate certificate first."
                : "No certificate found with the given certificate number.");
        JsonObject res = ok();
        res.addProperty("data", Base64.getEncoder().encodeToString(pdf(citizen, app)));
        return res;
    }

    // ---- rules ----

    /** CNIC/POR (dashes and case ignored) for citizens, passport number (case ignored) for foreigners. */
    private JsonObject findCitizen(String number, boolean foreigner) {
        String n = number.replace("-", "").replace(" ", "");
        if (n.isEmpty()) return null;
        for (JsonObject c : citizens) {
            if (bool(c, "foreigner") == foreigner && n.equalsIgnoreCase(str(c, foreigner ? "passportNo" : "cnic"))) return c;
        }
        return null;
    }

    /** POR numbers need the birth year, CRC holders the CRC tick, everyone else the CNIC issue date. */
    private static String identityError(JsonObject citizen, String issueDate, boolean crcHolder) {
        if (bool(citizen, "foreigner")) return null;
        if (citizen.has("birthYear")) return issueDate.equals(str(citizen, "birthYear")) ? null : "Birth year does not match the POR record.";
        if (crcHolder || bool(citizen, "crc")) return crcHolder && bool(citizen, "crc") ? null : "CRC status does not match the record.";
        return issueDate.equals(str(citizen, "issueDate")) ? null : "CNIC issue date does not match the record.";
    }

    /** The latest paid application of this citizen for this vaccine (and certificate number, if given). */
    private JsonObject issuedApplication(JsonObject citizen, String key, String certificateNumber) {
        JsonObject found = null;
        for (JsonObject app : applications.values()) {
            if (app.get("citizen").getAsInt() == citizens.indexOf(citizen) && key.equals(str(app, "vaccine")) && bool(app, "paid")
                    && (certificateNumber.isEmpty() || certificateNumber.equalsIgnoreCase(str(app, "certificateNumber")))) found = app;
        }
        return found;
    }

    private JsonObject newApplication(JsonObject citizen, String key, String trackingId) {
        JsonObject app = new JsonObject();
        app.addProperty("citizen", citizens.indexOf(citizen));
        app.addProperty("vaccine", key);
        app.addProperty("trackingId", trackingId);
        app.addProperty("citizenNumber", str(citizen, "cnic"));
        app.addProperty("foreigner", bool(citizen, "foreigner"));
        for (String f : new String[]{"name", "nationality", "passportNo", "dob"}) app.addProperty(f, str(citizen, f));
        app.addProperty("paid", false);
        applications.put(trackingId, app);
        return app;
    }

    private synchronized String pay(String tid, String cardNo) {
        JsonObject app = applications.get(tid);
        if (app == null) return "Invalid tracking id.";
        if (bool(app, "paid")) return "Fee already paid for tracking id " + tid + ".";
        long n = ++sequence;
        app.addProperty("paid", true);
        app.addProperty("amount", fee);
        app.addProperty("referenceNo", "REF" + n);
        String digits = cardNo.replaceAll("\\D", "");
        app.addProperty("cardNo", "************" + digits.substring(Math.max(0, digits.length() - 4)));
        app.addProperty("certificateNumber", ("covid".equals(str(app, "vaccine")) ? "PK-C19-" : "PK-OV-") + n);
        return "Payment received for tracking id " + tid + ".";
    }

    private static String vaccineKey(JsonObject req) {
        return str(req, "vaccineId").isEmpty() ? "covid" : str(req, "vaccineId");
    }

    // ---- payment page ----

    private void handlePayment(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String tid = q.getOrDefault("tid", "");
        String page;
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            tid = f.getOrDefault("tid", tid);
            String card = f.getOrDefault("cardNo", "");
            page = card.replaceAll("\\D", "").length() < 12
                    ? paymentForm(tid, "Please enter a valid card number.")
                    : result(pay(tid, card));
        } else {
            JsonObject app;
            synchronized (this) {
                app = applications.get(tid);
            }
            page = app == null ? result("Invalid tracking id.")
                    : bool(app, "paid") ? result("Fee already paid for tracking id " + tid + ".")
                    : paymentForm(tid, "");
        }
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>NIMS payment</title></head><body><h3>NIMS certificate fee</h3>" + page + "</body></html>");
    }

    /** A final page: shows the message and hands it to the app's JS bridge (Interface.callAndroid). */
    private static String result(String message) {
        return "<p id=\"result\">" + html(message) + "</p><script>var m = document.getElementById('result').textContent;"
                + " if (window.Interface) { Interface.callAndroid(m); }</script>";
    }

    private String paymentForm(String tid, String error) {
        return (error.isEmpty() ? "" : "<p style=\"color:red\">" + html(error) + "</p>")
                + "<p>Tracking id: " + html(tid) + "<br>Fee: PKR " + html(fee) + "</p>"
                + "<form method=\"post\" action=\"/payment\"><input type=\"hidden\" name=\"tid\" value=\"" + html(tid) + "\">"
                + "<label>Card number <input name=\"cardNo\" inputmode=\"numeric\"></label> <button type=\"submit\">Pay</button></form>";
    }

    // ---- PDF: one A4 page, Helvetica text, xref with the real byte offsets ----

    static byte[] pdf(JsonObject citizen, JsonObject app) {
        List<String> lines = new ArrayList<>();
        lines.add("Vaccination Certificate - " + ("covid".equals(str(app, "vaccine")) ? "Covid-19" : "Other Vaccines"));
        lines.add("");
        lines.add("Certificate No: " + str(app, "certificateNumber"));
        lines.add("Tracking ID: " + str(app, "trackingId"));
        lines.add("Name: " + str(app, "name"));
        lines.add(bool(app, "foreigner") ? "Passport No: " + str(app, "passportNo") : "CNIC/POR: " + str(app, "citizenNumber"));
        lines.add("Nationality: " + str(app, "nationality").toUpperCase());
        lines.add("");
        for (JsonElement d : citizen.getAsJsonObject("doses").getAsJsonArray(str(app, "vaccine"))) {
            JsonObject dose = d.getAsJsonObject();
            lines.add("Dose " + str(dose, "administrationCount") + ": " + str(dose, "vaccineName") + ", " + str(dose, "administrationDate")
                    + ", batch " + str(dose, "batchNo") + ", " + str(dose, "huName"));
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "endstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "200");
        o.addProperty("message", "OK");
        return o;
    }

    private static JsonObject refused(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "400");
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
