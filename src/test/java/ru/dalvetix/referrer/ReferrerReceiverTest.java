package ru.dalvetix.referrer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;

public class ReferrerReceiverTest extends AppTest {
    // Job: the store's INSTALL_REFERRER broadcast reaches the receiver through the manifest, which keeps the referrer
    // (login then sends the client's data when one is kept); a broadcast with no referrer keeps the earlier one.
    @Test
    public void installReferrerBroadcastIsKept() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=salon_site&utm_medium=banner"));
        settle();
        assertEquals("utm_source=salon_site&utm_medium=banner", ReferrerReceiver.getReferrer(app));
        assertEquals(1, ReferrerReceiver.status);

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        settle();
        assertEquals("utm_source=salon_site&utm_medium=banner", ReferrerReceiver.getReferrer(app));
    }
}
