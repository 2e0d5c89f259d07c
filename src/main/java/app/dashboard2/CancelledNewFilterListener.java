/*
 * Click listener for two dashboard report tiles that opens the event list for the current service
 * state with a filter chosen by filterType.
 */
package app.dashboard2;

import android.view.View;

import java.util.Objects;

import app.events2.EventListActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

import app.employee.selection.ServiceState;

public final class CancelledNewFilterListener implements View.OnClickListener {

    public final int filterType;
    public final EventFlags fragment;

    public CancelledNewFilterListener(EventFlags fragment, int filterType) {
        this.filterType = filterType;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 0 opens cancelled events. Any other value opens new events.
        switch (filterType) {
            case 0: {
                // Fails with NullPointerException before launching if the fragment's employee
                // selector is not set.
                Objects.requireNonNull(fragment.employeeSelector);
                EventListActivity.start(
                        fragment,
                        ServiceState.current,
                        Event.EventPredicate.cancelled,
                        fragment.getString(R.string.dash_events_report_events_canceled));
                break;
            }
            default: {
                Objects.requireNonNull(fragment.employeeSelector);
                EventListActivity.start(fragment,
                        ServiceState.current,
                        Event.EventPredicate.newEvents, fragment.getString(R.string.dash_events_report_events_new));
                break;
            }
        }
    }
}
