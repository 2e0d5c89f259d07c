/*
 * Shows one period of the visitors report: counts of visited and new clients, the amount, and a
 * label for the date range. Both the label and the request read the time range from the arguments
 * date_millis_start and date_millis_end. loadReport fetches the report: it shows the progress bar
 * and hands the result to VisitReportCallback, which fills the text views and stores the report in
 * the public report field. The views are looked up in onCreateView, so the view must exist before
 * loadReport or updatePeriodLabel runs.
 */
package dalveno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.clicks.SelectorFunction;
import app.connectivity.NetworkAwareActivity;
import app.visits.report.VisitReportLoader;
import app.visits.report.VisitReportRequest;
import rx.subscriptions.CompositeSubscription;
import consumption.loaders.ConsumeLoader;
import employee2.EmployeeSelector;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.VisitReport;

public class DalveNoPageFragment extends NetworkAwareActivity {

    public TextView periodText;
    public TextView visitedText;
    public TextView visitedNewText;
    public TextView amountText;
    public View progressBar;

    /**
     * Cleared in onDetach before the superclass call, so anything held here is unsubscribed when
     * the fragment leaves its activity.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Null until VisitReportCallback.success stores a response; the client click listeners read it
     * and are only attached after it is set.
     */
    public VisitReport report;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_visitors_page, container, false);

        periodText = (TextView) view.findViewById(R.id.period);

        visitedText = (TextView) view.findViewById(R.id.visited);
        visitedNewText = (TextView) view.findViewById(R.id.visited_new);
        amountText = (TextView) view.findViewById(R.id.amount);

        // The id is taken from com.facebook.R rather than the app's own R class, so the inflated
        // layout has to contain a view with that id.
        progressBar = view.findViewById(com.facebook.R.id.progress_bar);

        return view;
    }

    @Override
    public void onDetach() {
        subscriptions.clear();
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = new Bundle();
        bundle.putLong(ConsumeLoader.ARG_TIME_START, getArguments().getLong("date_millis_start"));
        bundle.putLong(ConsumeLoader.ARG_TIME_END, getArguments().getLong("date_millis_end"));
        // The label is built from the arguments alone, so it shows before any report arrives;
        // success calls it again.
        updatePeriodLabel();
    }

    /**
     * DalveNoRefreshTask calls this; the response goes to a new VisitReportCallback bound to this
     * fragment.
     */
    public void loadReport() {
        progressBar.setVisibility(View.VISIBLE);

        // The selected masters are reduced to their ids with masterIdFunction before they go into
        // the request.
        final ArrayList<Master> selectedMasters = EmployeeSelector.loadSelectedMasters(getContext(), false);
        final ArrayList<Integer> masterIds = AppUtils.map(selectedMasters, SelectorFunction.masterIdFunction);

        // When groups or type are absent from the arguments, null is sent for them.
        final VisitReportRequest request = new VisitReportRequest(
                new Date(getArguments().getLong("date_millis_start")),
                new Date(getArguments().getLong("date_millis_end")),
                masterIds,
                getArguments().getIntegerArrayList("groups"),
                getArguments().getStringArrayList("type")
        );

        // The loader is created on first use and kept in the static instance field, so later calls
        // reuse it.
        if (VisitReportLoader.instance == null) {
            VisitReportLoader.instance = new VisitReportLoader();
        }
        VisitReportLoader.instance.fetchReport(request, new VisitReportCallback(this));
    }

    public void updatePeriodLabel() {
        String labelText = "";
        long startMillis = getArguments().getLong("date_millis_start");
        long endMillis = getArguments().getLong("date_millis_end");

        // A custom_interval key, whatever its value, forces the explicit start - end label
        // regardless of the range length.
        if (getArguments().containsKey("custom_interval")) {
            labelText = AppUtils.formatDisplayDate(new Date(getArguments().getLong("date_millis_start"))) + " - "
                    + AppUtils.formatDisplayDate(new Date(getArguments().getLong("date_millis_end")));
        } else {
            // Example: a 30-day range is 2,592,000,000 ms, above the 14-day limit of 1,209,600,000
            // ms but not above the 31-day limit of 2,678,400,000 ms, so it shows the month and
            // year of the start date; exactly 31 days also falls to the month branch because the
            // test is strict.
            long interval = endMillis - startMillis;
            // longer than 31 days: show the year, longer than 14 days: show the month
            if (interval > 31 * 24 * 3600000L) {
                labelText = new SimpleDateFormat("yyyy",
                        AppLocale.instance.getLocale())
                        .format(new Date(startMillis));
            } else if (interval > 14 * 24 * 3600000L) {
                // LLLL is the stand-alone full month name, formatted in the app locale.
                SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy", AppLocale.instance.getLocale());
                labelText = sdf.format(new Date(startMillis));
            } else {
                // Ranges of 14 days or less show both dates.
                labelText = AppUtils.formatDisplayDate(new Date(getArguments().getLong("date_millis_start"))) + " - "
                        + AppUtils.formatDisplayDate(new Date(getArguments().getLong("date_millis_end")));
            }
        }
        periodText.setText(labelText);
    }

}
