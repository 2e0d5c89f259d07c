/*
 * Opens a contact list of the new clients in the report held by the fragment of a
 * VisitReportCallback.
 */
package dalveno;

import android.view.View;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.ContactServiceFilter;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VisitReport;
import ru.eldenex.screens.reports.filter.DBContactListActivity;

import repository.EventRepository;

public final class NewClientsClickListener implements View.OnClickListener {

    public final VisitReportCallback reportCallback;

    public NewClientsClickListener(VisitReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public void onClick(View v) {
        // Reads fragment.report, which VisitReportCallback sets before it attaches this listener,
        // and only when the new-client total is above zero.
        List<VisitReport.ReportClient> newClients = reportCallback.fragment.report.clients.
                newClients.clients;
        // Lists only those contacts of the current master that pass ContactServiceFilter for the
        // report's new clients.
        ArrayList contacts = AppUtils.filter(
                EventRepository.getContacts(GlobalData.getInstance().getCurrentMaster()),
                new ContactServiceFilter(newClients, 6));
        DBContactListActivity.start(
                reportCallback.fragment.getActivity(),
                contacts,
                reportCallback.fragment.getString(R.string.report_visitors_visited_new_header)
        );
    }
}
