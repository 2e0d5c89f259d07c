/*
 * Runs the session action chosen by mode on the ViewSessionFragment that the holder's outer field
 * points to. Cancel and reject each open either the reject-reason screen or a yes/no confirmation,
 * and the other modes hand off to SessionChoiceTask.
 */
package app.ui4;

import utils.AppUtils;
import ru.dalvetix.client.R;

/**
 * Mode 0 cancels the session, 2 and 4 complete it, 3 books it again; any other mode rejects it.
 * Cancel and reject take the same path choice on thanks_to_moiprofi.
 */
public final class EventActionRunnable implements Runnable {

    public final int mode;
    public final ViewSessionFragment.EventActionsCallback holder;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ViewSessionFragment.EventActionsCallback c = this.holder;
                // Logged before either branch, so the event is recorded even if the user later
                // answers no.
                c.outer.logAnalyticsEvent("Otmena_seansa", "Отмена сеанса");
                ViewSessionFragment outer = c.outer;
                if (outer.event.thanks_to_moiprofi) {
                    // false here and true on the reject path is the only difference between the
                    // two launchRejectReason calls.
                    ViewSessionFragment.launchRejectReason(outer, false);
                    return;
                } else {
                    // Cancel gets a new SessionMessageHandler for this fragment, while reject
                    // reuses the fragment's own messageHandler and uses different title and
                    // message strings.
                    AppUtils.showConfirmDialog(outer.getActivity(), new ViewSessionFragment.SessionMessageHandler(outer), outer.getResources().getString(R.string.alert_dialog_delete_service_title), outer.getResources().getString(R.string.alert_dialog_delete_event_msg), outer.getResources().getString(R.string.alert_dialog_yes), outer.getResources().getString(R.string.alert_dialog_no));
                    return;
                }
            // The card's "do" buttons (2, 4) open the payment screen; "retry" (3) books the session again.
            case 2:
            case 4:
                // The holder must really be an OwnerHolder here, or the cast throws
                // ClassCastException.
                new SessionChoiceTask((ViewSessionFragment.OwnerHolder) holder, 0).run();
                return;
            case 3:
                new SessionChoiceTask((ViewSessionFragment.OwnerHolder) holder, 1).run();
                return;
            default:
                ViewSessionFragment.EventActionsCallback c2 = this.holder;
                ViewSessionFragment outer2 = c2.outer;
                if (outer2.event.thanks_to_moiprofi) {
                    ViewSessionFragment.launchRejectReason(outer2, true);
                    return;
                } else {
                    AppUtils.showConfirmDialog(c2.outer.getActivity(), c2.outer.messageHandler, c2.outer.getResources().getString(R.string.warning_title), c2.outer.getResources().getString(R.string.alert_message_go_rejected_session), c2.outer.getResources().getString(R.string.alert_dialog_yes), c2.outer.getResources().getString(R.string.alert_dialog_no));
                    return;
                }
        }
    }

    public EventActionRunnable(ViewSessionFragment.EventActionsCallback callback, int i) {
        this.mode = i;
        this.holder = callback;
    }
}
