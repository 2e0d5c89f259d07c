/*
 * Takes one service at a time and adds it to a booking draft as a service of the given master.
 * Both kinds run the same steps: stamp the master's id on the service, turn an empty description
 * into null, then append it unless the draft already contains an equal service, so repeated calls
 * with one service keep one entry.
 */
package app.sessionview;

import android.text.TextUtils;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;

import app.booking.draft.BookingDraft;
import app.booking.draft.EditableBookingDraft;

public final class MasterServiceCallback implements actions.Action {
    public final Master master;
    public final EditableBookingDraft order;
    public final int kind;

    @Override
    public final void call(Object obj) {
        switch (this.kind) {
            case 0: {
                Master master = this.master;
                BookingDraft order = this.order;
                Service service = (Service) obj;
                // The incoming service object itself is modified.
                service.master_id = master.id;
                if (TextUtils.isEmpty(service.getDescription())) {
                    service.description = null;
                }
                if (!order.services.contains(service)) {
                    order.services.add(service);
                }
                break;
            }
            default: {
                Master master = this.master;
                BookingDraft order = this.order;
                Service service = (Service) obj;
                service.master_id = master.id;
                if (TextUtils.isEmpty(service.getDescription())) {
                    service.description = null;
                }
                if (!order.services.contains(service)) {
                    order.services.add(service);
                }
                break;
            }
        }
    }

    public MasterServiceCallback(Master master, EditableBookingDraft order, int kind) {
        this.kind = kind;
        this.master = master;
        this.order = order;
    }
}
