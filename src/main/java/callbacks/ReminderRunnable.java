package callbacks;

import smsstatus.SmsStatusActivity;

/**
 * Kind 5: the SMS app's permissions were granted, so the status screen redraws its rows and waits
 * for the SMS service to become ready.
 */
public final class ReminderRunnable implements Runnable {
    public final SmsStatusActivity activity;
    public final int kind;

    public ReminderRunnable(SmsStatusActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.refreshStatus();
        activity.waitForAutomatorService();
    }
}
