/*
 * Stores and reads the push device token in a private preferences file named after the app
 * package. A token only counts as valid when it was saved together with the same hard-coded app
 * version that the reader expects. getDeviceToken returns an empty string for both a missing token
 * and a version mismatch, so callers treat the two cases the same.
 */
package app.gcm;

import strings.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GcmPreferences {

    private static final String TAG = "GCM";

    /**
     * The file name is the package name plus ".GCM", so every method here reads and writes the
     * same file.
     */
    public static SharedPreferences getPreferences(Context context) {
        Log.d(TAG, StringUtils.newBuilder("Request shared preferences with name: ").append(context.getPackageName())
                .append(".").append(TAG).toString());
        return context.getSharedPreferences(context.getPackageName() + "." + TAG, Context.MODE_PRIVATE);
    }

    public static String getDeviceToken(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String deviceToken = preferences.getString("device_token", "");
        if (deviceToken.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // A stored token is only valid for the app version it was saved with
        int appVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = 1212;
        if (appVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return deviceToken;
    }

    public static void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static void saveDeviceToken(Context context, String deviceToken) {
        final SharedPreferences prefs = getPreferences(context);
        // This must match currentVersion in getDeviceToken, or a freshly saved token reads back as
        // empty.
        int appVersion = 1212;
        Log.i(TAG, "Saving deviceToken on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("device_token", deviceToken);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, so a getDeviceToken call right after this sees the new
        // token.
        editor.commit();
    }
}
