/*
 * A delegating handler with an empty reset, added as a presenter and passed to the services view.
 */
package registration2;

import app.menu.delegate.AbstractDelegatingHandler;

public final class StepCallbacks extends AbstractDelegatingHandler {
    public StepCallbacks() {
        super(0);
    }

    @Override
    public final void reset() {
    }
}
