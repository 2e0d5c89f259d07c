/*
 * A Runnable that closes the hint dialog activity. Both modes do the same thing: they finish the
 * activity, then call overridePendingTransition(0, 0) so it closes without an exit animation.
 */
package app.contacts.invite;

import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;

public final class FinishActivityTask implements Runnable {

    public final int mode;
    public final DBClientHintDialogActivity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.finish();
                // Must come after finish() so that it replaces the closing animation.
                activity.overridePendingTransition(0, 0);
                break;
            }
            default: {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    public FinishActivityTask(DBClientHintDialogActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }
}
