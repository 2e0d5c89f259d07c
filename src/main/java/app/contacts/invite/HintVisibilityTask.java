/*
 * A Runnable for the hint dialog activity. Mode 0 makes its circle layout visible and starts its
 * animation; every other mode closes the activity with no exit animation.
 */
package app.contacts.invite;

import android.view.View;

import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;

public final class HintVisibilityTask implements Runnable
{

    public final int mode;
    public final DBClientHintDialogActivity activity;

    public final void run() {
        switch (mode) {
            case 0: {
                // Made visible before playAnimation so the animation is seen from its start.
                activity.circleLayout.setVisibility(View.VISIBLE);
                activity.circleLayout.playAnimation();
                break;
            }
            default: {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    public HintVisibilityTask(DBClientHintDialogActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }
}
