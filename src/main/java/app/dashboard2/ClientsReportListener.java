/*
 * Click listener for two dashboard report tiles: 0 opens completed events, and any other value
 * opens the contact list.
 */
package app.dashboard2;

import android.view.View;

import java.util.Objects;

import app.events2.EventListActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.eldenex.screens.reports.filter.DBContactListActivity;

import app.employee.selection.ServiceState;

public final class ClientsReportListener implements View.OnClickListener {
    public final int actionType;
    public final EventFlags fragment;

    public ClientsReportListener(EventFlags fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 0: {
                Objects.requireNonNull(fragment.employeeSelector);
                EventListActivity.start(
                        fragment,
                        ServiceState.current,
                        Event.EventPredicate.completed,
                        fragment.getString(R.string.dash_events_report_events_completed));
                break;
            }
            default: {
                // The client list passed here is the one EventsLoadCallback.call refills on each
                // count.
                DBContactListActivity.start(fragment.getActivity(), fragment.clients, fragment.getString(R.string.dash_events_report_clients));
                break;
            }
        }
    }
}
