package app.actions;

import android.view.View;

import java.util.ArrayList;

import app.booking.draft.EditableBookingDraft;
import app.session.ServiceListPresenter;

import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;

/**
 * "Add service" on the customer's booking screen: opens the master's service list with the
 * booked services checked. The choice comes back to ServiceListPresenter under request 2543.
 */
public final class ClickAction implements View.OnClickListener {
    public final ServiceListPresenter presenter;
    public final int kind;

    public ClickAction(ServiceListPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        EditableBookingDraft draft = presenter.getSession();
        ArrayList<Service> selected = new ArrayList<>();
        for (EventService eventService : draft.eventServices) {
            Service service = draft.findServiceById(eventService.service_id);
            if (service != null) {
                selected.add(service);
            }
        }
        ServiceSelectionActivity.start(presenter.activity, draft.services, selected, draft.masterKinds, 2543);
    }
}
