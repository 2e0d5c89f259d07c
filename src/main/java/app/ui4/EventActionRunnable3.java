/*
 * Runs one action on listener chosen by actionId: 0 open, 1 cancel, 2 confirm, 3 wait, and any
 * other value confirm.
 */
package app.ui4;

import ru.dalvetix.view.EventActionsView;

public final class EventActionRunnable3 implements Runnable {
    public final EventActionsView.ActionListener listener;
    public final int actionId;

    public EventActionRunnable3(EventActionsView.ActionListener listener, int actionId) {
        this.actionId = actionId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Every branch casts listener to OwnerHolder, so a listener of another type throws
        // ClassCastException; case 3 falls out of the switch into onWait.
        switch (this.actionId) {
            default:
                ((OwnerHolder) listener).onConfirm();
                return;
            case 0:
                ((OwnerHolder) listener).onOpen();
                return;
            case 1:
                ((OwnerHolder) listener).onCancel();
                return;
            case 2:
                ((OwnerHolder) listener).onConfirm();
                return;
            case 3:
        }
        ((OwnerHolder) listener).onWait();
    }
}
