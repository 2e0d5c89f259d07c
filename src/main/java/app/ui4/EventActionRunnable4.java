/*
 * Dispatches one action code against a ViewSessionFragment.OwnerHolder: 0 and 3 both call
 * onAccept, 1 calls reject and 2 calls cancel, and each returns at once.
 */
package app.ui4;

import ru.dalvetix.view.EventActionsView;

/**
 * Runs one action on target, which must be a ViewSessionFragment.OwnerHolder; otherwise a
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
                ((ViewSessionFragment.OwnerHolder) target).onAccept();
                return;
            case 1:
                ((ViewSessionFragment.OwnerHolder) target).reject();
                return;
            case 2:
                ((ViewSessionFragment.OwnerHolder) target).cancel();
                return;
            case 3:
                ((ViewSessionFragment.OwnerHolder) target).onAccept();
                return;
        }
        // Any other code acts through the holder's fragment instead, passing runIfPermitted a new
        // EventActionRunnable for the same holder with code 1.
        ViewSessionFragment.OwnerHolder _self = (ViewSessionFragment.OwnerHolder) target;
        _self.fragment.runIfPermitted(new EventActionRunnable(_self, 1));
    }
}
