/*
 * Leaves the session screen. In mode 2 with a loaded event, it runs a KeyBuilder statement on
 * Photo rows for that event with Photo.TEMPORARY_ID and returns to view mode. Otherwise it simply
 * finishes the activity.
 */
package app.ui5;

import keys.KeyBuilder;

import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.SessionActivity;

public final class SessionFinishRunnable implements Runnable {

    public final SessionActivity activity;

    public SessionFinishRunnable(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SessionActivity activity = this.activity;
        // Each other mode, or a null event, closes the screen.
        if (activity.mode == 2 && activity.event != null) {
            if (activity.event.getId() != null) {
                // The photo statement runs only when the event has an id, so an event with no id
                // skips straight to the view.
                KeyBuilder.from(Photo.class).where("EventId = ?", activity.event.id).and("PhotoId = ?", Photo.TEMPORARY_ID)
                        .execute();
            }
            SessionActivity _this = this.activity;
            // Switches to view mode for the same event instead of closing.
            _this.showViewSession(_this.event.id);
        } else {
            activity.finish();
        }
    }
}
