package app.paywall;

import app.kotlin.BoundMethodReference;

/**
 * Wraps the receiver given to its constructor. PaywallActivity passes its tariffs controller.
 */
public final class SelectionFunction extends BoundMethodReference {
    public SelectionFunction(Object obj) {
        super(obj);
    }
}
