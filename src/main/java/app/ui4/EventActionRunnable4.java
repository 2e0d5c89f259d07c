package app.ui4;

import ru.dalvetix.view.EventActionsView;

/**
 * Runs one action on target, which must be an EventDetailsFragment.OwnerHolder; otherwise a
 * ClassCastException is thrown.
 */
public final class EventActionRunnable4 implements Runnable {

    public final EventActionsView.ActionListener target;
    public final int actionType;

    public EventActionRunnable4(EventActionsView.ActionListener  target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0:
                ((EventDetailsFragment.OwnerHolder) target).onConfirm();
                return;
            case 1:
                ((EventDetailsFragment.OwnerHolder) target).onDecline();
                return;
            case 2:
                ((EventDetailsFragment.OwnerHolder) target).onCancel();
                return;
            case 3:
                ((EventDetailsFragment.OwnerHolder) target).onConfirm();
                return;
        }
        // Any actionType other than 0 to 3 goes through the owner's runIfPermitted.
        EventDetailsFragment.OwnerHolder _self = (EventDetailsFragment.OwnerHolder) target;
        _self.owner.runIfPermitted(new EventActionRunnable(_self, 1));
    }
}
