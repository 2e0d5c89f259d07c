/*
 * Provides a predicate and a collector over one shared list of ids. apply checks whether an
 * object's id, master id or phone number (with plus signs removed) is in the list, and the kind
 * chosen at construction decides how the object is cast and what is compared. call adds a Master's
 * id to the same list.
 */
package app.filter2;

import app.ui5.ContactFilterHandler;
import app.events2.EventListActivity;
import app.function.Predicate;
import app.handlers.ContactPickerActivity;

import utils.AppUtils;

import java.util.List;

import actions.Action;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.newclients.edit.activity.NewClientEmployeeSelection;

import app.dashboard2.EventFlags;

public final class IdFilter implements Action, Predicate
{
    /**
     * Stored by reference, so ids added through call, or by whoever passed the list in, are seen
     * by later apply calls.
     */
    public final List ids;
    public final int kind;

    @Override
    public boolean apply(final Object o) {
        // Kinds 5 and 6 act alike: only events of type event whose master_id is listed match. Any
        // other unlisted kind, such as 0, matches any listed master_id whatever the event type.
        switch (kind) {
            default:
                final Event defaultEvent = (Event)o;
                final int listMarker = EventListActivity.DEFAULT_INDEX;
                return ids.contains(defaultEvent.master_id);
            case 6:
                final List ids = this.ids;
                final Event event = (Event)o;
                final int index = EventFlags.INIT_MARKER;
                return event.getType() == Event.EventType.event && ids.contains(event.master_id);
            case 5:
                final List ids2 = this.ids;
                final Event event2 = (Event)o;
                final int n = EventFlags.INIT_MARKER;
                return event2.getType() == Event.EventType.event && ids2.contains(event2.master_id);
            case 4:
                return AppUtils.findFirst(this.ids, new ContactFilterHandler((Contact)o, 3)) != null;
            case 3:
                // Kinds 1 and 3 strip every plus sign before the lookup. "+15550" therefore
                // matches a stored "15550" but not a stored "+15550".
                final String phone = (String)o;
                final int pickerMarker = ContactPickerActivity.INIT_MARKER;
                return this.ids.contains(phone.replace("+", ""));
            case 2:
                final List ids3 = this.ids;
                final Service service = (Service)o;
                final int index2 = NewClientEmployeeSelection.ZERO;
                return ids3.contains(service.id);
            case 1:
                return this.ids.contains(((String)o).replace("+", ""));
        }
    }

    @Override
    public void call(final Object o) {
        // Each call appends, so the same master id can end up in the list more than once.
        ids.add(((Master)o).id);
    }

    public IdFilter(final List list, final int i) {
        kind = i;
        ids = list;
    }
}
