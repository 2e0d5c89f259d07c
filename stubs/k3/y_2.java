// Stand-in for the VK SDK's (com.vk:android-sdk-core) key-value storage, which Maven Central does
// not serve: keeps the token fields in the app's shared preferences.
package k3;

import android.content.Context;
import android.content.SharedPreferences;

public class y_2 {
    private final SharedPreferences prefs;

    public y_2(Context context) {
        prefs = context.getSharedPreferences("com.vkontakte.android_pref_name", Context.MODE_PRIVATE);
    }

    /** The value stored under key, or null. */
    public String a(String key) {
        return prefs.getString(key, null);
    }

    /** Stores value under key; a null value removes the key. */
    public void b(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
