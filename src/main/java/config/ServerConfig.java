package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings in one SharedPreferences file. getInstance must run before the static
 * preferences field is read. MENU_SELECTION_OPTION: 0 Covid-19, 1 Other Vaccines.
 */
public class ServerConfig {
    public static SharedPreferences preferences;
    private static ServerConfig instance;

    public static synchronized ServerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConfig();
        }
        preferences = context.getSharedPreferences("NIMS_CERTIFICATE", Context.MODE_PRIVATE);
        return instance;
    }

    public int getMenuSelectionOption() {
        return preferences.getInt("MENU_SELECTION_OPTION", 0);
    }

    /**
     * The vaccine type is the menu option: 0 Covid-19, 1 Other Vaccines.
     */
    public int getVaccineType() {
        return getMenuSelectionOption();
    }
}
