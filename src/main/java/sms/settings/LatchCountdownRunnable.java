/*
 * Counts down a shared latch once for each finished SMS-setting save. After the count reaches
 * zero, it has the fragment reset the client-targeted event settings, and the shared result holder
 * goes on to the follow-up runnable.
 */
package sms.settings;

import java.util.concurrent.CountDownLatch;

import ru.dalvetix.screens.ImportContactsActivity;

import com.google.firebase.crashlytics.internal.common.DispatchRunnable;

public final class LatchCountdownRunnable implements Runnable {
    public final SmsSettingsFragment fragment;
    public final CountDownLatch latch;
    public final ImportContactsActivity.ResultHolder holder;

    public LatchCountdownRunnable(SmsSettingsFragment fragment, CountDownLatch latch, ImportContactsActivity.ResultHolder holder) {
        this.fragment = fragment;
        this.latch = latch;
        this.holder = holder;
    }

    @Override
    public final void run() {
        latch.countDown();

        if (latch.getCount() == 0L) {
            fragment.resetNotificationSettings(new DispatchRunnable(this, holder, 14));
        }
    }
}
