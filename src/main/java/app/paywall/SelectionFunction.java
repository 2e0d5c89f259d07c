package app.paywall;

import app.kotlin.BoundMethodReference;
import app.paywall2.PaywallTariffsController;

/**
 * Wraps the receiver given to its constructor. PaywallActivity passes its tariffs controller.
 */
public final class SelectionFunction extends BoundMethodReference {
    public SelectionFunction(Object obj) {
        super(obj);
    }

    /** The index of the tariff cell selected on the receiver. */
    @Override
    public Object get() {
        return ((PaywallTariffsController) receiver).getSelectedIndex();
    }
}
