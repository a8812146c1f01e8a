package app.certificate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.ServerConfig;
import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Certificate;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.dto.VaccineCertificate;

/**
 * Helpers shared by the screens: alerts, the network check, display text, file paths of the
 * downloaded passes, year lists, asset reading, scanned-code formatting and the lists kept in
 * the preferences (VACCINE_LIST, CERTIFICATE_LIST, VACCINE_CERTIFICATE_LIST).
 */
public class CommonUtils {

    /** Barcode formats as the scanner reports them. */
    private static final int FORMAT_QR_CODE = 256;
    private static final int FORMAT_PDF417 = 2048;

    /** The pass that was saved last, opened once the progress dialog is gone. */
    public static String vaccinationPassPath = "";

    /** Shows a dialog with a title, a message and an OK button that closes it. */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A value ready for a TextView: null shows as empty text. */
    public static String toDisplayText(String value) {
        return value == null ? "" : value;
    }

    /**
     * Where a downloaded file lives: the app's files folder, named from the id, the kind of
     * file (certificate or thumbnail) and the extension.
     */
    public static String getFilePath(Context context, String id, String name, String extension) {
        return new File(context.getFilesDir(), id + "_" + name + extension).getAbsolutePath();
    }

    /** The years from this year back to the first year, newest first; the list can be changed. */
    public static List<String> getYearList(int firstYear) {
        List<String> years = new ArrayList<>();
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= firstYear; year--) {
            years.add(String.valueOf(year));
        }
        return years;
    }

    /** The whole text of a file in the assets, or null when it can't be read. */
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Turns a scanned identity card code into the number the CNIC field expects: the card's
     * PDF417 and QR codes carry the 13-digit number (with or without dashes) among other data,
     * so the first 13-digit run is taken; other codes carry the number alone.
     */
    public static String formatSearchValue(int format, String data) {
        if (format == FORMAT_PDF417 || format == FORMAT_QR_CODE) {
            Matcher matcher = Pattern.compile("\\d{13}").matcher(data.replace("-", ""));
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return data.trim();
    }

    /** The vaccines stored by the menu as VACCINE_LIST, or null when there are none. */
    public static List<Vaccine> getVaccines(Context context) {
        return readList(context, "VACCINE_LIST", new TypeToken<List<Vaccine>>() {});
    }

    /** The downloaded Covid-19 passes (CERTIFICATE_LIST), or null when there are none. */
    public static List<Certificate> getCertificates(Context context) {
        return readList(context, "CERTIFICATE_LIST", new TypeToken<List<Certificate>>() {});
    }

    /** The downloaded other-vaccine passes (VACCINE_CERTIFICATE_LIST), or null when there are none. */
    public static List<VaccineCertificate> getVaccineCertificates(Context context) {
        return readList(context, "VACCINE_CERTIFICATE_LIST", new TypeToken<List<VaccineCertificate>>() {});
    }

    /** Adds a downloaded pass to CERTIFICATE_LIST, in place of an entry with the same tracking id. */
    public static void saveCertificate(Certificate certificate, Context context) {
        writeList(context, "CERTIFICATE_LIST", addEntry(getCertificates(context), certificate, certificate.getTrackingId()));
    }

    /** Adds a downloaded pass to VACCINE_CERTIFICATE_LIST, in place of an entry with the same tracking id. */
    public static void saveVaccineCertificate(VaccineCertificate certificate, Context context) {
        writeList(context, "VACCINE_CERTIFICATE_LIST", addEntry(getVaccineCertificates(context), certificate, certificate.getTrackingId()));
    }

    private static <T> List<T> addEntry(List<T> list, T entry, String trackingId) {
        List<T> entries = new ArrayList<>();
        entries.add(entry);
        if (list != null) {
            for (T old : list) {
                String oldTrackingId = old instanceof Certificate ? ((Certificate) old).getTrackingId() : ((VaccineCertificate) old).getTrackingId();
                if (!oldTrackingId.equalsIgnoreCase(trackingId)) {
                    entries.add(old);
                }
            }
        }
        return entries;
    }

    private static <T> List<T> readList(Context context, String key, TypeToken<List<T>> type) {
        ServerConfig.getInstance(context);
        String json = ServerConfig.preferences.getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, type.getType());
    }

    private static void writeList(Context context, String key, List<?> list) {
        ServerConfig.getInstance(context);
        SharedPreferences.Editor editor = ServerConfig.preferences.edit();
        editor.putString(key, new Gson().toJson(list));
        editor.commit();
    }
}
