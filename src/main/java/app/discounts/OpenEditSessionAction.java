/*
 * Receives the master loaded for a chosen discount and opens the session editor prefilled with it.
 * A booking draft gets the matching contact when a session exists, then the master's data, then
 * the discount with its date and time, and goes to EditSessionCustomerActivity as an extra. Date,
 * time and discount come fixed from the constructor, so each instance serves one choice.
 */
package app.discounts;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

import app.booking.draft.EditableBookingDraft;
import repository.EventRepository;
import app.dialogs.SalonRepository;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public final class OpenEditSessionAction implements rx.functions.Action1 {
    public final DiscountsFragment fragment;
    public final CatalogDiscount discount;
    public final Date date;
    public final float time;

    public OpenEditSessionAction(final DiscountsFragment fragment, final CatalogDiscount discount, final Date date,
            final float time) {
        this.fragment = fragment;
        this.discount = discount;
        this.date = date;
        this.time = time;
    }

    /**
     * The value emitted must be a Master, or the cast below throws.
     */
    @Override public void call(final Object o) {
        final DiscountsFragment fragment = OpenEditSessionAction.this.fragment;
        final CatalogDiscount discount = OpenEditSessionAction.this.discount;
        final Date date = OpenEditSessionAction.this.date;
        final float time = OpenEditSessionAction.this.time;

        final Master master = (Master) o;
        Contact contact = null;

        // Contacts are looked up only with an active session; otherwise the draft stays without
        // one.
        if (SalonRepository.INSTANCE.hasSession()) {
            contact = EventRepository.findContactByMasterId(master.id);
        }

        final EditableBookingDraft model = new EditableBookingDraft();

        if (contact != null) {
            model.setContact(contact);
        }


        // The master is filled in before the discount is applied, and both come after the contact
        // is set.
        model.fillFromMaster(master);
        model.applyCatalogDiscount(discount, date, time);
        model.slotMode = 2;

        final Activity activity = fragment.getActivity();
        // If the fragment has left its activity by the time the master arrives, no screen opens.
        if (activity != null) {
            final Intent intent = new Intent(activity, EditSessionCustomerActivity.class);
            intent.putExtra(EditSessionCustomerActivity.EXTRA_MODEL, model);
            fragment.startActivity(intent);
        }
    }
}
