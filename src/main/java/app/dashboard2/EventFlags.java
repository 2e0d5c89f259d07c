package app.dashboard2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.employee.selection.ServiceState;
import app.portfolio.MultiListener;
import employee2.EmployeeSelector;
import report.ui.ReportPeriod;
import repository.EventRepository;
import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

/**
 * The dashboard's events report for the period of ServiceState.current: how many sessions of each
 * kind there were, and what share of them belongs to the masters chosen in the employee selector.
 * Tapping a row opens the matching list.
 */
public class EventFlags extends Fragment {
    public static final int INIT_MARKER = 0;
    public ArrayList<Event> events = new ArrayList<>();
    public ArrayList<Event> filteredEvents = new ArrayList<>();
    public ArrayList<Contact> clients = new ArrayList<>();
    public EmployeeSelector employeeSelector;
    public View progressView;
    public StatView allEventsView, completedView, cancelledView, rejectedView, notCompletedView,
            clientsView, newEventsView, uniqueView;
    /** The period of the report; its Companion gives the period's days. */
    public ServiceState serviceState;
    /** Sessions per day of the period. */
    public BarDiagramView mainChart;
    /** Day-to-day changes of new clients, visits, cancels and revenue. */
    public TrendChart newClientsChart, visitsChart, cancelsChart, revenueChart;

    /** Bars of day-to-day changes: rises above the middle line, falls below it. */
    public static final class TrendChart extends android.view.View {
        public final Paint risePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint fallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public List<Integer> data = new ArrayList<>();

        public TrendChart(Context context) {
            super(context);
            risePaint.setColor(0xFF2E7D32);
            fallPaint.setColor(0xFFC62828);
            setMinimumHeight(160);
        }

        public void setData(List<Integer> data) {
            this.data = data;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int max = 0;
            for (Integer value : data) max = Math.max(max, Math.abs(value));
            if (data.isEmpty() || max == 0) return;
            float barWidth = (float) getWidth() / data.size();
            float middle = getHeight() / 2f;
            for (int i = 0; i < data.size(); i++) {
                float top = middle - data.get(i) * middle / max;
                canvas.drawRect(i * barWidth + 1, Math.min(top, middle), (i + 1) * barWidth - 1, Math.max(top, middle),
                        data.get(i) >= 0 ? risePaint : fallPaint);
            }
        }
    }

    /** One row: a title, the total, and the selected masters' share of it. */
    public static final class StatView extends LinearLayout {
        public final TextView valueText;
        public final TextView shareText;

        public StatView(android.content.Context context, int titleRes) {
            super(context);
            setPadding(32, 24, 32, 24);
            TextView title = new TextView(context);
            title.setText(titleRes);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            valueText = new TextView(context);
            addView(valueText);
            shareText = new TextView(context);
            shareText.setPadding(24, 0, 0, 0);
            addView(shareText);
        }

        public void setValue(String value) {
            valueText.setText(value);
        }

        /** The share in percent, 0 to 100. */
        public void setShare(int percent) {
            shareText.setText(percent + "%");
        }
    }

    /** Something that counts events; reset clears it for the next pass. */
    public abstract static class Counter {
        public abstract void add(Event event);

        public abstract void reset();
    }

    /** Counts the events that the predicate accepts. */
    public static final class PredicateCounter extends Counter {
        public final Event.EventPredicate predicate;
        public int count;

        public PredicateCounter(Event.EventPredicate predicate) {
            this.predicate = predicate;
        }

        @Override
        public void add(Event event) {
            if (predicate.test(event)) count++;
        }

        @Override
        public void reset() {
            count = 0;
        }
    }

    /** Collects the clients of the events, each client once. */
    public static final class ClientCounter extends Counter {
        public final HashMap<Integer, Contact> clients = new HashMap<>();
        public int count;

        @Override
        public void add(Event event) {
            if (event.contact != null && !clients.containsKey(event.contact.id)) {
                clients.put(event.contact.id, event.contact);
                count++;
            }
        }

        @Override
        public void reset() {
            clients.clear();
            count = 0;
        }
    }

    /** Counts the distinct clients that came as new clients. */
    public static final class UniqueCounter extends Counter {
        public final HashSet<Integer> clientIds = new HashSet<>();

        @Override
        public void add(Event event) {
            if (event.contact != null && event.isNewClient()) clientIds.add(event.contact.id);
        }

        @Override
        public void reset() {
            clientIds.clear();
        }

        public int getCount() {
            return clientIds.size();
        }
    }

    /** Takes the events that a day filter lets through (EventDateFilter). */
    public abstract static class Collector {
        public abstract void add(Event event);
    }

    /** The done events of a day: how many, and what they brought in. */
    public static final class AmountCounter extends Collector {
        public int count;
        public java.math.BigDecimal amount = java.math.BigDecimal.ZERO;

        @Override
        public void add(Event event) {
            count++;
            amount = amount.add(event.getPrice());
        }

        /** The revenue of the day in whole units. */
        public int total() {
            return amount.intValue();
        }
    }

    /** The filtered count as a whole percent of the total; 0 when there is no total. */
    public final int computeShare(int total, int filtered) {
        return total == 0 ? 0 : Math.round(filtered * 100f / total);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        employeeSelector = new EmployeeSelector(this);
        serviceState = new ServiceState(this) {
            @Override public ReportPeriod createPeriod() {
                return new ReportPeriod(2, Calendar.getInstance());
            }

            @Override public void onPeriodChanged() {
                load();
            }
        };
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        progressView = new ProgressBar(getActivity());
        rows.addView(progressView);
        allEventsView = addRow(rows, R.string.dash_events_report_events_title, new ReportFilterListener(this, 1));
        completedView = addRow(rows, R.string.dash_events_report_events_completed, new ClientsReportListener(this, 0));
        cancelledView = addRow(rows, R.string.dash_events_report_events_canceled, new CancelledNewFilterListener(this, 0));
        rejectedView = addRow(rows, R.string.dash_events_report_events_rejected, new ReportFilterListener(this, 0));
        notCompletedView = addRow(rows, R.string.dash_events_report_events_not_completed, null);
        clientsView = addRow(rows, R.string.dash_events_report_clients, new ClientsReportListener(this, 1));
        newEventsView = addRow(rows, R.string.dash_events_report_events_new, new CancelledNewFilterListener(this, 1));
        uniqueView = addRow(rows, R.string.dash_events_report_clients_new, null);
        mainChart = new BarDiagramView(getActivity(), null);
        mainChart.setMinimumHeight(320);
        rows.addView(mainChart);
        newClientsChart = addChart(rows);
        visitsChart = addChart(rows);
        cancelsChart = addChart(rows);
        revenueChart = addChart(rows);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(rows);
        return scroll;
    }

    public final StatView addRow(LinearLayout rows, int titleRes, View.OnClickListener listener) {
        StatView row = new StatView(getActivity(), titleRes);
        row.setOnClickListener(listener);
        rows.addView(row);
        return row;
    }

    public final TrendChart addChart(LinearLayout rows) {
        TrendChart chart = new TrendChart(getActivity());
        rows.addView(chart);
        return chart;
    }

    /** Draws the charts again with the data set on them, and ends the progress. */
    public final void refreshCharts() {
        progressView.setVisibility(View.GONE);
        mainChart.invalidate();
        newClientsChart.invalidate();
        visitsChart.invalidate();
        cancelsChart.invalidate();
        revenueChart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /**
     * Loads the period's events; MultiListener draws the charts and EventsLoadCallback narrows
     * them to the chosen masters for the counts.
     */
    public final void load() {
        final EventsLoadCallback callback = new EventsLoadCallback(this);
        EventRepository.getInstance().fetchEvents(ServiceState.current.getStart(), ServiceState.current.getEnd(), app.connectivity.ConnectivityMonitor.instance.isOnlineAvailable(), loaded -> {
            // The charts take the chosen masters' events first (MultiListener kind 5 narrows
            // events); the counts then start again from all of the period's events.
            new MultiListener(this, 5).onEventsLoaded(loaded);
            events = new ArrayList<>(loaded);
            callback.onEventsLoaded(new ArrayList<>(loaded));
        });
    }

    /** Counts again on a worker thread; the results are posted to the main thread. */
    public final void refresh() {
        progressView.setVisibility(View.VISIBLE);
        final Handler handler = new Handler(Looper.getMainLooper());
        final EventsLoadCallback callback = new EventsLoadCallback(this);
        new Thread(() -> callback.call(handler)).start();
    }
}
