/*
 * Base for report panels. bindViews finds the title, container and diagram, creates the request
 * runner and inflates the subclass layout. loadReport fetches per-date report items for a range,
 * either through the runner or from stored entities, and passes them to the given callbacks.
 * Subclasses supply the layout id and attach, which ReportSwitchFragment calls after bindViews.
 */
package report.ui;

import strings.StringUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.kotlin.ViewUtils;

import base.BaseAdapter2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GeneralReportEntity;
import ru.dalvetix.model.GeneralReportItem;
import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;

import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.api.callbacks.CustomerApi;

import functions.Action;

import requests.GeneralReportRequest;
import requests.ReportRequestRunner;

public abstract class BaseReportFragment extends BaseAdapter2 {

    public NetworkAwareActivity parent;
    public TextView title;
    public FrameLayout container;
    public View content;
    public BarDiagramView diagram;
    public ReportRequestRunner loader;

    /**
     * Does nothing, and calls neither callback, when parent or its activity is null. Needs
     * bindViews first, because the request branch uses loader.
     */
    public final void loadReport(Date from, Date to, Action<Map<Date, GeneralReportItem>> onSuccess, Action<Exception> onError) {
        if (this.parent != null && this.parent.getActivity() != null) {
            final boolean isOffline = ConnectivityMonitor.instance.isOnlineAvailable();
            if (!isOffline) {
                final GeneralReportRequest request = new GeneralReportRequest(from, to, CustomerApi.getInstance().getSessionKey());
                // ReportCallback casts the response to the date map and routes failures to
                // onError.
                this.loader.execute(request, new ReportCallback(onSuccess, onError));
            } else {
                // Both bounds are inclusive and compared as epoch milliseconds.
                final List<GeneralReportEntity> entities = StringUtils.selectFrom(GeneralReportEntity.class).where("Date >= ? AND Date <= ?", from.getTime(), to.getTime()).execute();
                // A TreeMap orders entries by date; an entity sharing a date with an earlier one
                // replaces it.
                final Map<Date, GeneralReportItem> result = new TreeMap<>();
                for (GeneralReportEntity entity : entities) {
                    final GeneralReportItem item = new GeneralReportItem();
                    item.fact = entity.fact;
                    item.plan = entity.plan;
                    item.expenses = entity.expenses;
                    item.profit = entity.profit;
                    result.put(entity.date, item);
                }
                // In this branch onSuccess runs before loadReport returns.
                onSuccess.call(result);
            }
        }
    }

    public abstract int getLayoutId();

    /** Shows the panel's content in the container for parent and loads its report. */
    public abstract void attach(NetworkAwareActivity parent);

    /**
     * Requires bindViews to have set container; removes the panel's content so another panel can
     * be shown in its place.
     */
    public void clearContainer() {
        this.container.removeAllViews();
    }

    public void bindViews(View view) {
        this.title = (TextView) view.findViewById(R.id.report_title);
        ViewUtils.prepareView(null, this.title);
        this.container = (FrameLayout) view.findViewById(R.id.view_container);
        this.diagram = (BarDiagramView) view.findViewById(R.id.income_diagram);
        final BarTypeSwitch diagramSwitch = (BarTypeSwitch) view.findViewById(R.id.income_diagram_switch);
        this.loader = new ReportRequestRunner();
        // The container supplies layout parameters, but the view is not added yet; attach shows it
        // in the container.
        this.content = LayoutInflater.from(view.getContext()).inflate(this.getLayoutId(), this.container, false);
    }
}
