package app.ui4;

import app.api.callbacks.CustomerApi;

/**
 * Type 0 posts an event action; any other type repeats the event.
 */
public final class ActionRunnable2 implements java.lang.Runnable {
    public final int type;
    public final EventActionsFragment.OwnerHolder holder;

    public ActionRunnable2(EventActionsFragment.OwnerHolder ownerHolder, int i2) {
        this.type = i2;
        this.holder = ownerHolder;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                EventActionsFragment.OwnerHolder ownerHolder = this.holder;
                // Posts only when the event has a date. reviewRequested is set before the call, so
                // later runs do not post again.
                if (ownerHolder.outer.event.date != null && !ownerHolder.outer.reviewRequested) {
                    ownerHolder.outer.reviewRequested = true;
                    CustomerApi.getInstance().postEventAction(ownerHolder.outer.event, new EventApproveCallback(ownerHolder), 1);
                }
                break;
            default:
                EventActionsFragment.OwnerHolder ownerHolder2 = this.holder;
                ownerHolder2.outer.performAction("repeat_event", new SessionChoiceTask(ownerHolder2, 1), null);
                break;
        }
    }
}
