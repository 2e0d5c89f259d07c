/*
 * Shows a clients report as six counter cards and lets each card open the matching list of
 * contacts. onCreateView inflates the layout and wraps the cards; onViewCreated then loads the
 * report, from the network when online (saving it as JSON in shared preferences) or from that
 * saved copy when offline, and bindCounts copies its totals into the counters. Card clicks read
 * the same report field, so they do nothing until a report has been loaded.
 */
package app.reports;

import app.api.callbacks.CustomerApi;
import app.connectivity.NetworkAwareActivity;
import repository.EventRepository;
import app.filter2.IdFilter;
import app.kotlin.ViewUtils;
import app.reports.loading.ReportLoader;
import app.reports.loading.ReportRequest;
import utils.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.ReportCounterCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ClientsReport;
import ru.dalvetix.model.GlobalData;
import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;
import ru.eldenex.screens.reports.filter.DBContactListActivity;

/**
 * Отчёт по клиентам
 */
public class ClientsReportFragment extends NetworkAwareActivity {

    /**
     * One counter per card, each wrapping the CardView of the same name; bindCounts sets their
     * numbers.
     */
    public ReportCounterCard totalCounter, newCounter, notVisitedCounter, lostCounter, sleepingCounter, regularCounter;
    public TextView reportTitle;
    /**
     * Latest report, from the network or the cached JSON; null until one arrives, which keeps card
     * clicks inert.
     */
    public ClientsReport report;
    public BarDiagramView incomeDiagram;
    public ReportLoader reportLoader;

    public CardView totalCard;
    public CardView newCard;
    public CardView notVisitedCard;
    public CardView lostCard;
    public CardView sleepingCard;
    public CardView regularCard;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View dView = inflater.inflate(R.layout.fragment_db_report_clients, container, false);
        reportTitle = (TextView) dView.findViewById(R.id.report_title);
        incomeDiagram = (BarDiagramView) dView.findViewById(R.id.income_diagram);
        totalCard = (CardView) dView.findViewById(R.id.db_total_layout);
        newCard = (CardView) dView.findViewById(R.id.db_new_layout);
        regularCard = (CardView) dView.findViewById(R.id.db_regular_layout);
        sleepingCard = (CardView) dView.findViewById(R.id.db_sleeping_layout);
        notVisitedCard = (CardView) dView.findViewById(R.id.db_not_visited_layout);
        lostCard = (CardView) dView.findViewById(R.id.db_disappeared_layout);
        BarTypeSwitch barTypeSwitch = (BarTypeSwitch) dView.findViewById(R.id.income_diagram_switch);

        // Counters must exist before bindCounts runs, which the load in onViewCreated can trigger.
        totalCounter = new ReportCounterCard(totalCard, false);
        newCounter = new ReportCounterCard(newCard, false);
        regularCounter = new ReportCounterCard(regularCard, false);
        sleepingCounter = new ReportCounterCard(sleepingCard, false);
        notVisitedCounter = new ReportCounterCard(notVisitedCard, false);
        lostCounter = new ReportCounterCard(lostCard, false);

        Calendar cal = Calendar.getInstance();
        AppUtils.toStartOfDay(cal);
        reportTitle.setText(getString(R.string.dash_reports_customers));
        ViewUtils.applyTypeface(null, reportTitle);

        return dView;
    }

   /**
    * Hides the progress indicator in every case, then fills the six counters if a report is set; a
    * null report leaves them unchanged.
    */
   public final void bindCounts()
   {
      AppUtils.setProgressVisible(false);
      ClientsReport current = this.report;
      if (current != null) {
         // Each counter shows the group's own total field, not a count of its client list; the
         // total card uses clients.total rather than a sum of the five groups.
         totalCounter.setCount(current.clients.total);
         newCounter.setCount(this.report.clients.new_clients.total);
         regularCounter.setCount(this.report.clients.regular.total);
         sleepingCounter.setCount(this.report.clients.sleeping.total);
         notVisitedCounter.setCount(this.report.clients.not_visited.total);
         lostCounter.setCount(report.clients.lost.total);
      }
   }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Progress is made non-cancelable before the load starts; bindCounts or the failure
        // callback hides it.
        AppUtils.setProgressCancelable(false);
        reportLoader = new ReportLoader();
        // Loads the report online and caches it; offline falls back to the cached copy
        if (isOnline()) {
             // The request carries only the session key from CustomerApi.
             ReportRequest reportRequest = new ReportRequest(CustomerApi.getInstance().getSessionKey());
            reportLoader.load(reportRequest, new Callback<ClientsReport>() {
                @Override
                public void success(ClientsReport report, Response response) {
                    // A null context means the fragment is no longer attached when the response
                    // arrives, so the result is dropped without caching or binding.
                    if (getContext() != null) {
                        SharedPreferences sp = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
                        // Stored under the same key the offline branch reads; commit writes
                        // synchronously before the counters are bound.
                        sp.edit().putString("ClientsReportActivity.KEY_REPORT_DATA", GsonCustomFactory.create().toJson(report)).commit();
                        ClientsReportFragment.this.report = report;
                        bindCounts();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure only the progress is hidden; counters keep their prior values and
                    // no cached copy is tried.
                    AppUtils.setProgressVisible(false);
                }
            });
        } else {
            SharedPreferences sp = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            // Offline with no saved report, only a toast is shown and report stays null, so the
            // cards do nothing when clicked.
            if (sp.contains("ClientsReportActivity.KEY_REPORT_DATA")) {
                // Parsed with the same Gson setup used to write it, so the stored JSON round-trips
                // into ClientsReport.
                report = GsonCustomFactory.create().fromJson(sp.getString("ClientsReportActivity.KEY_REPORT_DATA", null), ClientsReport.class);
                bindCounts();
            } else {
                AppUtils.showToast(getContext(), R.string.available_online_only);
            }
        }
        // The diagram stays hidden; nothing here fills it.
        incomeDiagram.setVisibility(View.GONE);
        // One listener serves all six cards and finds the clicked one by reference comparison with
        // the card fields.
        View.OnClickListener cardsClickListener = new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null && report != null) {
                    List<ClientsReport.ReportClient> ids = null;
                    String title = null;
                    // Total merges the five group lists in a fixed order (new, regular, sleeping,
                    // not visited, lost) into a new list, so the report's own lists are not
                    // modified.
                    if (totalCard == v) {
                        title = getContext().getString(R.string.report_clients_total);
                        ids = new ArrayList<ClientsReport.ReportClient>();
                        ids.addAll(report.clients.new_clients.clients);
                        ids.addAll(report.clients.regular.clients);
                        ids.addAll(report.clients.sleeping.clients);
                        ids.addAll(report.clients.not_visited.clients);
                        ids.addAll(report.clients.lost.clients);
                    }
                    // Other cards reuse the report's list directly; since the cards are distinct
                    // views, at most one of these branches sets title.
                    if (newCard == v) {
                        title = getContext().getString(R.string.report_clients_new);
                        ids = report.clients.new_clients.clients;
                    }
                    if (regularCard == v) {
                        title = getContext().getString(R.string.report_clients_regular);
                        ids = report.clients.regular.clients;
                    }
                    if (sleepingCard == v) {
                        title = getContext().getString(R.string.report_clients_sleeping);
                        ids = report.clients.sleeping.clients;
                    }
                    if (notVisitedCard == v) {
                        title = getContext().getString(R.string.report_clients_not_visited);
                        ids = report.clients.not_visited.clients;
                    }
                    if (lostCard == v) {
                        title = getContext().getString(R.string.report_clients_lost);
                        ids = report.clients.lost.clients;
                    }
                    // A null title means the click came from a view that is not one of the six
                    // cards.
                    if (title != null)
                    {
                        // Filters the master's clients from EventRepository down to those matching
                        // ids through IdFilter, then opens the contact list screen under the
                        // card's title.
                        ArrayList contacts = AppUtils.filter(EventRepository.getClients(GlobalData.getInstance().getMaster()), new IdFilter(ids, 4));
                        DBContactListActivity.start(getActivity(), contacts, title);
                    }
                }
            }
        };
        // Listeners are attached after the load starts, so a click can come before the report
        // arrives; the null check in onClick covers that.
        totalCard.setOnClickListener(cardsClickListener);
        newCard.setOnClickListener(cardsClickListener);
        regularCard.setOnClickListener(cardsClickListener);
        sleepingCard.setOnClickListener(cardsClickListener);
        notVisitedCard.setOnClickListener(cardsClickListener);
        lostCard.setOnClickListener(cardsClickListener);


    }
}
