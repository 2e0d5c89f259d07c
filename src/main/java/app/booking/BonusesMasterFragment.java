/*
 * Shows on a bonus button how many bonuses the selected services would earn, as one tenth of their
 * summed total price. bindMaster builds a SessionBookingState for the master and then runs an
 * ActivityTaskRunner created with this section. bindServices recomputes the amount, and
 * unregisterEventBus resets the booking state before the superclass unregisters. updateBonuses
 * writes nothing until bonusesEnabled has been set, so the flag has three states.
 */
package app.booking;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import app.ui4.MultiFunction;
import app.ui5.BaseActivity2;

import app.session2.SessionBookingState;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.marketplace.view.BonusButton;

public final class BonusesMasterFragment extends MasterDetailsSection {
    public BonusButton bonusButton;
    public SessionBookingState bonusCalculator;
    /**
     * Null means not yet known; updateBonuses leaves the button untouched until this becomes true
     * or false.
     */
    public Boolean bonusesEnabled = null;

    public BonusesMasterFragment(BaseActivity2 baseActivity) {
        super(baseActivity);
        this.bonusButton = (BonusButton)this.findView(R.id.confirm);
    }

    @Override
    public final void bindMaster(Master master, Contact contact) {
        this.bonusCalculator = new SessionBookingState(master);
        androidx.activity.ActivityTaskRunner runnable = new androidx.activity.ActivityTaskRunner(this, 22);
        Objects.requireNonNull(androidx.lifecycle.AppLocale.instance);
        runnable.run();
    }

    @Override
    public final void bindServices(ArrayList<Service> services) {
        this.updateBonuses();
    }

    @Override
    public final void unregisterEventBus() {
        // bonusCalculator is only created in bindMaster, so it is still null if the section was
        // never bound.
        if (this.bonusCalculator != null) {
            bonusCalculator.reset();
        }
        super.unregisterEventBus();
    }

    public final void updateBonuses() {
        if (this.bonusesEnabled == null) {
            return;
        }
        // Example: services whose total prices sum to 500 give 500 × 0.1 = 50.0 bonuses on the
        // button.
        if (this.bonusesEnabled && !this.getServiceSelection().services.isEmpty()) {
            BigDecimal decimal = AppUtils.fold(this.getServiceSelection().services, MultiFunction.SERVICE_TOTAL_PRICE, BigDecimal.ZERO);
            BigDecimal decimal2 = decimal.multiply(BigDecimal.valueOf(0.1));
            this.bonusButton.setBonusesReceived(decimal2);
            return;
        }
        // Disabled bonuses and an empty service selection both show zero.
        this.bonusButton.setBonusesReceived(BigDecimal.ZERO);
    }
}
