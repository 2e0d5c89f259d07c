/*
 * Bundles three roles for one event. As an Action it hands the event to a controller's
 * onEventReady. As a Predicate it tests whether an API object belongs to the event. As a
 * Transformer2 it turns a ContactService into a Service tied to the event's master. The mode field
 * chooses the type the predicate expects and the field it compares.
 */
package events;

import app.eventcard.BaseSessionController;

import java.util.function.Predicate;

import functions.Action;

import functions.Transformer2;

import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;

/**
 * Selects data from received api objects to display in {@link BaseEventActivity}
 * and it's controllers
 */
public final class EventMatcher implements Action<BaseSessionController>,
        Predicate<Object>, Transformer2<ContactService, Object>{

    public final Event event;
    public final int mode;

    public EventMatcher(Event event, int mode) {
        this.mode = mode;
        this.event = event;
    }

    @Override
    public void call(BaseSessionController sessionController) {
        sessionController.onEventReady(event);
    }

    @Override
    public boolean test(Object object) {
        // Each branch casts without checking, so objects must match the mode. In mode 1 a Master's
        // id must equal the contact's profile_id. In mode 3 an EntityChanges' entityId must equal
        // the event id. Any other mode treats the object as a Photo and compares its event_id.
        switch (mode) {
            case 1:
                return ((Master)object).id == event.contact.profile_id;
            case 3:
                return ((EntityChanges)object).entityId == event.id;
            default:
                return ((Photo)object).event_id == event.id;
        }
    }

    @Override
    public Object transform(ContactService contactService) {
        // Every converted service is bound to the event's master_id, whatever the contact service
        // held.
        return new Service(contactService, event.master_id);
    }
}
