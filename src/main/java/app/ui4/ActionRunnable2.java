/*
 * Runs one of two actions for a session's owner holder, chosen by type. Type 0 posts an approval
 * action for the holder's event. Any other value starts a session choice task behind the
 * repeat_event feature check.
 */
package app.ui4;

import app.api.callbacks.CustomerApi;

public final class ActionRunnable2 implements java.lang.Runnable {
    public final int type;
    public final ViewSessionFragment.OwnerHolder holder;

    public ActionRunnable2(ViewSessionFragment.OwnerHolder ownerHolder, int type) {
        this.type = type;
        this.holder = ownerHolder;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ViewSessionFragment.OwnerHolder ownerHolder = this.holder;
                if (ownerHolder.outer.event.date != null && !ownerHolder.outer.reviewRequested) {
                    // The flag is set before posting, so a second type 0 run skips the post while
                    // the first one is still pending.
                    ownerHolder.outer.reviewRequested = true;
                    CustomerApi.getInstance().postEventAction(ownerHolder.outer.event, new EventApproveCallback(ownerHolder), 1);
                }
                break;
            default:
                ViewSessionFragment.OwnerHolder ownerHolder2 = this.holder;
                app.paywall.control.FeatureGate.checkFeature(ownerHolder2.outer.getActivity(), "repeat_event", new SessionChoiceTask(ownerHolder2, 1), null);
                break;
        }
    }
}
