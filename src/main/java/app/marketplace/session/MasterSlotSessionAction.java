/*
 * Opens the customer booking editor for a chosen market master slot once call receives the Master.
 * It builds an EditableBookingDraft from that master, then sets the slot's date and start hour and
 * copies the market's schedule flag. It preselects at most one service and starts
 * EditSessionCustomerActivity with the draft.
 */
package app.marketplace.session;

import rx.functions.Action1;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

import repository.EventRepository;

import app.booking.draft.EditableBookingDraft;

public final class MasterSlotSessionAction implements Action1 {

    public final CustomerMasterListActivity activity;
    public final MarketMaster.MarketService marketService;
    public final MarketMaster market;
    public final MarketMaster.MarketSlot slot;

    public MasterSlotSessionAction(CustomerMasterListActivity activity, MarketMaster.MarketService marketService,
        MarketMaster market, MarketMaster.MarketSlot slot) {
        this.activity = activity;
        this.marketService = marketService;
        this.market = market;
        this.slot = slot;
    }

    @Override
    public void call(Object o) {
        Master master = (Master) o;
        // A contact is attached only when the user is logged in and the repository has a master
        // contact; otherwise the draft has none.
        Contact contact = activity.isLoggedIn() ? EventRepository.getMasterContact(master.id) : null;
        EditableBookingDraft draft = new EditableBookingDraft();
        if (contact != null) {
            draft.setContact(contact);
        }
        draft.fillFromMaster(master);
        draft.date = slot.date;
        draft.startSlot = slot.toHours();
        // Cleared after fillFromMaster, so the draft holds no event service except the one picked
        // below.
        draft.eventServices.clear();
        draft.hasActualSchedule = market.has_actual_schedule;
        if (marketService != null) {
            Service service = null;
            // The market service is matched by id against the draft's services; if nothing
            // matches, or marketService is null, the draft starts with no event services.
            for (Service requestedService : draft.services) {
                if (requestedService.id == marketService.id) {
                    service = requestedService;
                    break;
                }
            }
            if (service != null) {
                draft.eventServices.add(new EventService(service));
            }
        }
        draft.slotMode = 1;
        EditSessionCustomerActivity.start(activity, draft);
    }

}
