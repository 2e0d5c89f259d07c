/*
 * Runnable that opens a session from the day view. With no event it launches the session wizard at
 * an hour derived from position. Otherwise it opens SessionActivity in view mode, or for busy
 * events in non-working edit mode. It first sets the master on GlobalData and, on every path while
 * attached, invalidates the fragment's calendarView.
 */
package app.ui4;

import android.content.Intent;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.sessionwizard.SessionWizardActivity;
import utils.AppUtils;

public final class OpenSessionRunnable implements Runnable {

    public final DayFragment fragment;
    public final Master master;
    public final Event event;
    public final int position;
    public final boolean isNewSession;

    public OpenSessionRunnable(DayFragment dayFragment, Master aMaster, Event event, int position) {
        this.fragment = dayFragment;
        this.master = aMaster;
        this.event = event;
        this.position = position;
        // Always true here, so the wizard is always launched as a new session.
        this.isNewSession = true;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            // Set before branching, so it is updated on every path, including the one that only
            // shows a message.
            GlobalData.getInstance().setMaster(master);
            if (event == null) {
                // Math.round(96.0F) is 96, so position 36 gives 36 / 96 * 24 = 9.0; the float cast
                // keeps the division from truncating to 0.
                final float hour = (float) position / Math.round(96.0F) * 24.0F;
                SessionWizardActivity.launch(fragment.getSelectedDate().getTimeInMillis(), hour, isNewSession, fragment.getActivity());
            } else {
                if (event.getEventType() != Event.EventType.busy) {
                    final Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
                    intent.putExtra("view", true);
                    intent.putExtra("event_id", event.id);

                    fragment.startActivity(intent);
                } else {
                    // Busy events open for editing only when isOffline() returns true; otherwise a
                    // message is shown and no activity starts.
                    if (fragment.isOffline()) {
                        final Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
                        intent.putExtra("edit_non_working", true);
                        intent.putExtra("event_id", event.id);
                        fragment.startActivity(intent);
                    } else {
                        AppUtils.W0(fragment.getActivity(), R.string.not_available_offline);
                    }
                }
            }

            // Runs after every branch, so the calendar is redrawn even when only a message was
            // shown.
            fragment.calendarView.invalidate();
        }
    }
}
