/*
 * Keeps one subscription in holder, starting as an EmptySubscription, and reset unsubscribes it so
 * the state can be cleared at any time.
 */
package app.session2;

import app.subscriptions.EmptySubscription;

import ru.dalvetix.model.Currency;
import ru.dalvetix.model.Master;

public final class SessionBookingState {
    public EmptySubscription holder = new EmptySubscription();

    public SessionBookingState(int dayOff, Currency currency, int i) {

    }

    public SessionBookingState(Master master) {
        int profileId = master.id;
        master.getCurrency();
    }

    public final void reset() {
        holder.unsubscribe();
    }
}
