/*
 * Click handler of the session screen with two behaviors chosen by kind. kind 0 builds an editable
 * booking draft from the event and opens the customer edit screen with it; any other kind reopens
 * the session screen for the event and closes the current one.
 */
package app.sessionview;

import app.api.callbacks.ContactFilter;
import app.booking.draft.EditableBookingDraft;
import app.dialogs.SalonRepository;
import app.ui5.ContactFilterHandler;

import android.app.Activity;
import android.content.Intent;

import utils.AppUtils;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventCallbacks;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import repository.EventRepository;

public final class SessionClickListener implements android.view.View.OnClickListener {
    public final ProfilePresenter presenter;
    public final Event event;
    public final int kind;

    @Override
    public final void onClick(android.view.View view) {
        switch (this.kind) {
            case 0: {
                ProfilePresenter presenter = this.presenter;
                Event event = this.event;
                // Nothing happens for an event without a contact.
                if (event.contact != null) {
                    if (event.employer_id > 0) {
                        Contact contact = EventRepository.getContact(event.employer_id);
                        if (contact != null) {
                            EditableBookingDraft order = new EditableBookingDraft();
                            // The draft takes the employer contact's services mapped through
                            // ContactFilter, is tied to that contact, keeps the event's master id
                            // as secondaryId and copies the event contact's tag and name into tag
                            // and note.
                            order.fillFromEventWithServices(event, (java.util.List) AppUtils.map(contact.services, new ContactFilter(contact, 5)));
                            order.setContact(contact);
                            order.secondaryId = event.master_id;
                            order.tag = event.contact.getTag();
                            order.note = event.contact.getName();
                            order.employer = true;
                            // Each event service of the draft then goes through
                            // ContactFilterHandler with the same contact before the screen opens.
                            AppUtils.forEach(order.eventServices, new ContactFilterHandler(contact, 2));
                            EditSessionCustomerActivity.start((SessionViewActivity) presenter.activity, order);
                        } else {
                            // employer contact is not cached yet, load it first
                            presenter.subscribeWith(SalonRepository.INSTANCE.getEmployees(event.employer_id),
                                    new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler(presenter, event, 12));
                        }
                    } else {
                        // With no employer the draft uses the event contact's services, each as a
                        // service of the event's master.
                        SessionViewActivity activity = (SessionViewActivity) presenter.activity;
                        EditableBookingDraft order2 = new EditableBookingDraft();
                        order2.fillFromEventWithServices(event, (java.util.List) AppUtils.map(event.contact.services, new EventCallbacks(event, 3)::apply));
                        EditSessionCustomerActivity.start(activity, order2);
                    }
                }
                break;
            }
            default: {
                ProfilePresenter presenter = this.presenter;
                Event event = this.event;
                Activity activity = presenter.activity;
                // The new screen is started before the current one finishes, so the session is
                // shown again from a fresh activity.
                activity.startActivity(new Intent(activity, SessionViewActivity.class).putExtra(SessionViewActivity.EXTRA_SESSION_ID, event.id));
                presenter.activity.finish();
                break;
            }
        }
    }

    public SessionClickListener(ProfilePresenter presenter, Event event, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.event = event;
    }
}
