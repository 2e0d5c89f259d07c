/*
 * Routes to the next session screen once an event is available. Events that are new-client events,
 * or that have the thanks_to_moiprofi flag, open in NewClientsSessionActivity, and this screen
 * closes. All others stay in SessionActivity's own view mode.
 */
package app.ui5;

import functions.Action;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;

public final class SessionEventHandler implements Action<Event> {

    public final int position;

    public final SessionActivity activity;

    public SessionEventHandler(SessionActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void call(Event event) {
        // The event passed in is ignored and activity.event is read instead. When
        // SessionLoadCallback calls this, it has already stored the loaded event there.
        SessionActivity activity = this.activity;
        int corporate = position;
        boolean isCorporate = activity.event.thanks_to_moiprofi
                || activity.event.isNewClient();
        if (isCorporate) {
            // The new screen is started before finish() so that it opens while this one closes.
            // The position is passed on with true.
            NewClientsSessionActivity.startSession(activity, corporate, true);
            activity.finish();
        } else {
            activity.showViewSession(corporate);
        }
    }
}
