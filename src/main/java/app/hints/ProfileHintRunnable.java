/*
 * Carries out one step on a profile hint dialog, selected by the mode given at construction. A
 * mode of 0 reveals and starts the dialog's root view; every other value finishes the activity
 * without an exit animation.
 */
package app.hints;

import android.app.Activity;
import android.view.View;

import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;

public final class ProfileHintRunnable implements Runnable {

    public final DBProfileHintDialogActivity activity;

    public final int mode;

    public ProfileHintRunnable(DBProfileHintDialogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only 0 is special; negative and large values all take the closing branch.
        switch (this.mode) {
            case 0:
                activity.root.setVisibility(View.VISIBLE);
                activity.root.start();
                return;
            default:
                android.app.Activity localActivity = activity;
                String headerExtra = DBProfileHintDialogActivity.HEADER_EXTRA;
                localActivity.finish();
                localActivity.overridePendingTransition(0, 0);
                return;
        }
    }

}
