/*
 * Static helpers around one private SharedPreferences file, plus small device queries. Setters use
 * apply, which updates the in-memory values at once and writes to disk later, so a read right
 * after a set sees the new value.
 */
package com.pelvevex.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Utils {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ninexgenlibs", Context.MODE_PRIVATE);
    }

    public static void setStringPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never set.
     */
    public static String getStringPref(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setIntPreferences(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntPreferences(Context context, String key) {
        // Yields 0 for a missing key, so counters and CUR_PAGE start at 0.
        return getPrefs(context).getInt(key, 0);
    }

    public static boolean getFirstTimeLaunch(Context context) {
        // Stays true until setFirstTimeLaunch stores false.
        return getPrefs(context).getBoolean("FIRST_TIME_LAUNCH", true);
    }

    public static void setFirstTimeLaunch(Context context, boolean firstTime) {
        getPrefs(context).edit().putBoolean("FIRST_TIME_LAUNCH", firstTime).apply();
    }

    /**
     * The network's country code, upper case; the locale's when there is no mobile network.
     */
    public static String getCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service counts like an empty ISO code and falls through to the locale.
        String country = telephony != null ? telephony.getNetworkCountryIso() : null;
        if (country == null || country.isEmpty()) {
            // The locale's country may itself be empty, in which case "" is returned.
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps case mapping independent of the device language, e.g. "us" becomes "US".
        return country.toUpperCase(Locale.US);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        // No service or no active network counts as offline.
        return info != null && info.isConnected();
    }

    public static void openLocation(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Below 1 km the distance is given in whole metres, else in km with one decimal.
     */
    public static String convertKmToM(double km) {
        if (km < 1) {
            // E.g. 0.4567 km becomes 457 m; 0.9996 rounds to 1000 m rather than switching to km.
            return Math.round(km * 1000) + " m";
        }
        // E.g. 12.34 gives 12.3 km; Locale.US fixes the decimal point as a dot.
        return String.format(Locale.US, "%.1f km", km);
    }
}
