/*
 * Shows the income report as a table for a type 3 period and hides the bar diagram. bindViews
 * finds the header and table root and creates a navigator that reloads the table on every period
 * change. attach adds the content, switches the navigator to a type 3 period if needed, then loads
 * the table. The period it replaced is saved at the front of the navigator history, and
 * clearContainer puts it back before removing the views.
 */
package app.reports2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import app.stockfilter.ActionRunnable;
import app.connectivity.NetworkAwareActivity;
import app.dashboard3.ActionHandler;
import app.employee.selection.ServiceState;
import app.handlers.ModelFunctions;

import report.ui.BaseReportFragment;
import report.ui.ReportPeriod;

import ru.dalvetix.client.R;

public final class VerticalIncomeReportPanel extends BaseReportFragment {

    /**
     * Its current period, history and back flag are changed directly in attach and clearContainer,
     * not only through its own navigation.
     */
    public ServiceState navigator;
    public View header;
    public LinearLayout tableRoot;
    public Fragment host;

    public VerticalIncomeReportPanel(Fragment host) {
        this.host = host;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.view_report_income_vertical;
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);

        header = content.findViewById(R.id.header);
        tableRoot = (LinearLayout) content.findViewById(R.id.table_root);

        // Its own periods are always type 3, and onPeriodChanged redraws the table.
        navigator = new ServiceState(host) {

            @Override
            public ReportPeriod createPeriod() {
                return new ReportPeriod(3, Calendar.getInstance());
            }

            @Override
            public void onPeriodChanged() {
                loadTable();
            }
        };
        navigator.bindTitle(title);
        navigator.onChanged = new ActionRunnable(this, 12);
    }

    /**
     * Must follow bindViews, which creates the navigator.
     */
    public final void attach(NetworkAwareActivity parent) {
        this.parent = parent;
        container.addView(content);
        diagram.setVisibility(View.GONE);

        navigator.bindTitle(title);
        // The table needs a type 3 period; the previous one is kept to be restored in clearContainer
        if (navigator.current.type != 3) {
            if (navigator.history == null) {
                navigator.history = new ArrayList<>();
            }
            // Saving at index 0 pairs with clearContainer removing index 0, so the period saved
            // most recently is restored first.
            navigator.history.add(0, navigator.current);
            navigator.canGoBack = false;
            navigator.current = navigator.createPeriod();
            // prepare runs on the new period before onPeriodChanged, which itself calls loadTable.
            navigator.prepare();
            navigator.onPeriodChanged();
        }

        loadTable();
    }

    public final void loadTable() {
        AppUtils.setBusy(false);
        // Requests the navigator's current period from start to end in milliseconds, and the
        // result is handed to an ActionHandler on this panel.
        loadReport(navigator.current.getStart().getTime(), navigator.current.getEnd().getTime(), new ActionHandler(this, 7), ModelFunctions.OUTCOME_EVENT);
    }

    /**
     * Restores the period saved by attach; if none was saved, the current period stays. The
     * history goes back to null once it is empty, so the next attach creates a new list.
     */
    @Override
    public void clearContainer() {
        if (navigator.history != null) {
            if (!navigator.history.isEmpty()) {
                navigator.current = navigator.history.remove(0);
            }
            if (navigator.history.isEmpty()) {
                navigator.history = null;
            }
        }
        container.removeAllViews();
    }
}
