package app.screens;

import android.app.Activity;

/**
 * Ties a slot-selection screen to the contact it books for (0 or -1 when there is none).
 */
public final class ContactSubscription {
    public final Activity activity;
    public final int contactId;

    public ContactSubscription(Activity activity, int contactId) {
        this.activity = activity;
        this.contactId = contactId;
    }
}
