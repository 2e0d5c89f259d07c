/*
 * Stand-in for AppsFlyer's optional licence-verification module (com.appsflyer:lvl), which no registry
 * serves. af-android-sdk refers to it; Android tolerates the missing class, the JVM under Robolectric
 * refuses to load the SDK class that names it. Like a licence server that can't be reached, it always
 * refuses.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    private AppsFlyerLVL() {
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence verification refused"));
    }
}
