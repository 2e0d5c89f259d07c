package ru.dalvetix.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Keeps the install referrer that the store broadcasts, so it can be sent with the customer later.
 * status is 1 once a referrer has been received in this process, 0 before.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    public static final String KEY_REFERRER = "install_referrer";

    public static int status;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (!TextUtils.isEmpty(referrer)) {
            context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                    .putString(KEY_REFERRER, referrer).apply();
            status = 1;
        }
    }

    /** The stored referrer, or null when none was received. */
    public static String getReferrer(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
    }

    /** The device's advertising id as stored with the referrer, or null when none is known. */
    public static String getAdvertisingId(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getString("advertising_id", null);
    }
}
