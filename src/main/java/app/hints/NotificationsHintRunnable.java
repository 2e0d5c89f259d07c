/*
 * Performs one of two steps on a notifications hint dialog, chosen by an integer mode fixed at
 * construction. Mode 0 makes the dialog's root view visible and starts it; any other mode closes
 * the dialog with no exit animation.
 */
package app.hints;

import android.app.Activity;
import android.view.View;

import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;

public final class NotificationsHintRunnable implements Runnable
{

    public final int mode;
    public final DBNotificationsHintDialogActivity activity;
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.root.setVisibility(View.VISIBLE);
                activity.root.start();
                return;
            default:
                // finish followed by overridePendingTransition(0, 0) closes the screen without an
                // animation.
                android.app.Activity localActivity = activity;
                String headerExtra = DBNotificationsHintDialogActivity.HEADER_EXTRA;
                localActivity.finish();
                localActivity.overridePendingTransition(0, 0);
                return;
        }
    }

    public NotificationsHintRunnable(DBNotificationsHintDialogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }



}
