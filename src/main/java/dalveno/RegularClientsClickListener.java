/*
 * Opens a contact list of every client visited in the report; VisitReportCallback attaches it when
 * the visited total is above zero.
 */
package dalveno;

import android.view.View;

import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.eldenex.screens.reports.filter.DBContactListActivity;

import app.api.callbacks.ContactServiceFilter;
import repository.EventRepository;

public final class RegularClientsClickListener implements View.OnClickListener {

    public final VisitReportCallback reportCallback;

    public RegularClientsClickListener(VisitReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public void onClick(View v) {
        // Regular clients come first, then new clients, so the filter sees all visitors of the
        // period rather than the regular ones alone.
        final ArrayList contacts = new ArrayList<>();
        contacts.addAll(reportCallback.fragment.report.clients.regular.clients);
        contacts.addAll(reportCallback.fragment.report.clients.newClients.clients);
        // Uses the same filter and mode value as the new-clients list, applied to the current
        // master's contacts.
        final ArrayList listContacts = AppUtils.filter(
                EventRepository.getContacts(GlobalData.getInstance().getCurrentMaster()),
                new ContactServiceFilter(contacts, 6));

        DBContactListActivity.start(
                reportCallback.fragment.getActivity(),
                listContacts,
                reportCallback.fragment.getString(R.string.report_visitors_visited_header)
        );
    }
}
