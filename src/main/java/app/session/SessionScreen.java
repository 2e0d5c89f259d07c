/*
 * Base for the screens hosted by EditSessionCustomerActivity: its event hooks are empty by
 * default, and subclasses override only those they react to. getSession returns the activity's
 * EditableBookingDraft, so every screen reads and writes one shared draft. refreshViews forwards
 * to updateViews unless overridden. isEventLocked decides whether a saved event may still be
 * edited.
 */
package app.session;

import app.booking.draft.EditableBookingDraft;
import app.ui5.ScreenDelegate;
import java.util.ArrayList;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import repository.EventRepository;

public class SessionScreen extends ScreenDelegate {
    public SessionScreen(EditSessionCustomerActivity activity) {
        super(activity);
    }

    public void updateViews() {
    }

    public void onPricesChanged() {
    }

    public void onServicesChanged(ArrayList<EventService> eventServices) {
    }

    public void onEmployeeChanged() {
    }

    public void onSessionSaved() {
    }

    public void onDataLoaded() {
    }

    public void onRefresh() {
    }

    public void refreshViews() {
        updateViews();
    }

    public EditableBookingDraft getSession() {
        return ((EditSessionCustomerActivity) activity).getSession();
    }

    // An existing event is locked once it is closed or done
    public final boolean isEventLocked() {
        // A draft with no saved event (eventId of 0 or less), or an event the repository cannot
        // find, counts as unlocked.
        if (getSession().eventId <= 0) {
            return false;
        } else {
            Event event = EventRepository.getEvent(getSession().eventId);
            if (event == null) {
                return false;
            } else {
                return !(!event.isClosed() && event.state != Event.EventState.done);
            }
        }
    }
}
