/*
 * Receives the visitors report response for one DalveNoPageFragment and writes it into that
 * fragment's views. success stores the report on the fragment, fills the counts and the amount,
 * and attaches the listeners that open contact lists. failure only hides the progress bar and may
 * show a toast.
 */
package dalveno;

import android.view.View;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VisitReport;

public final class VisitReportCallback implements Callback {
    public final DalveNoPageFragment fragment;

    public VisitReportCallback(DalveNoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(RetrofitError error) {
        fragment.progressBar.setVisibility(View.GONE);
        // The toast appears only when the fragment is attached to an activity and isOffline
        // reports true; in every other case the failure passes silently.
        if (fragment.getActivity() != null && fragment.isAdded() && fragment.isOffline()) {
            AppUtils.showToast(fragment.getActivity(), R.string.error_message_fail_to_load_report_date);
        }
    }

    @Override
    public void success(Object body, Response response) {
        final VisitReport report = (VisitReport) body;
        // A response that arrives after the fragment is removed is dropped, and the progress bar
        // is left as it is.
        if (fragment.isAdded()) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.report = report;
            fragment.updatePeriodLabel();
            fragment.visitedText.setText(fragment.getString(R.string.report_visitors_visited, Integer.toString(fragment.report.clients.total)));
            fragment.visitedNewText.setText(fragment.getString(R.string.report_visitors_visited_new,
                    Integer.toString(fragment.report.clients.newClients.total)));
            // The amount is formatted in the currency of the current master, not in one carried by
            // the report.
            fragment.amountText.setText(fragment.getString(
                    R.string.report_visitors_amount,
                    AppUtils.formatMoney(fragment.report.events.getAmount(), GlobalData.getInstance().getCurrentMaster().getCurrency())
            ));
            // The disclosure arrow on the right and the click listener are added only for a
            // non-zero total; a zero total adds neither.
            if (fragment.report.clients.total > 0) {
                fragment.visitedText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_disclosure, 0);
                fragment.visitedText.setOnClickListener(new RegularClientsClickListener(this));
            }
            if (fragment.report.clients.newClients.total > 0) {
                fragment.visitedNewText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_disclosure, 0);
                fragment.visitedNewText.setOnClickListener(new NewClientsClickListener(this));
            }
        }
    }
}
