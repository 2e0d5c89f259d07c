/*
 * Binds a confirm-button section on a master screen. Each bind creates a new SessionBookingState
 * for the master and runs a ScreenTask with code 19 at once. Unregistering resets that state
 * before the base class drops its event bus subscription.
 */
package app.click2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.marketplace.view.BonusButton;
import app.session2.SessionBookingState;
import app.ui5.BaseActivity;

public final class BonusConfirmSection extends MasterSection {
    public Boolean confirmed = null;
    public BonusButton bonusButton;
    public SessionBookingState bookingState;

    @Override
    public final void bind(Master master, Contact contact) {
        this.bookingState = new SessionBookingState(master);
        androidx.activity.ScreenTask task = new androidx.activity.ScreenTask(this, 19);
        task.run();
    }

    public BonusConfirmSection(BaseActivity baseActivity) {
        super(baseActivity);
        this.bonusButton = (BonusButton) findView(R.id.confirm);
    }

    @Override
    public final void unregisterEventBus() {
        // bookingState stays null until bind runs, so unregistering a section that was never bound
        // skips the reset.
        SessionBookingState sessionBookingState = this.bookingState;
        if (sessionBookingState != null) {
            sessionBookingState.reset();
        }
        super.unregisterEventBus();
    }
}
