/*
 * Shows the Google Play services error dialog for one error code on top of
 * GoogleCalendarSyncActivity. The runnable exists so that this can be posted to run later.
 */
package app.ui5;

import com.google.android.gms.common.GooglePlayServicesUtil;

import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public final class GooglePlayErrorDialogRunnable implements Runnable {

    public final GoogleCalendarSyncActivity activity;

    public final int errorCode;

    public GooglePlayErrorDialogRunnable(GoogleCalendarSyncActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Request code 0 is what the activity's onActivityResult receives if the dialog starts a
        // resolution screen.
        GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0).show();
    }
}
