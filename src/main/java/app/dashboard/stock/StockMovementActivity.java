/*
 * Shows the stock movements passed in the intent as a period header, an outcome ring chart and a
 * legend list. onCreate filters the movements through NON_ZERO_PRICE and builds percents against
 * the outcome-sell total. It fills a ModelLoader shared with the legend adapter, writes the period
 * label plus a summed total, and gives the chart one slice per distinct movement. Header padding
 * is set only after layout, by PeriodPaddingTask. With no movements left, the period layout is
 * hidden and the chart gets no data.
 */
package app.dashboard.stock;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListSeparatorDecoration;


import app.clientcard.ClientFunctions;
import utils.AppUtils;
import common.ModelLoader;
import app.contacts.invite.ContactFunctions;
import app.kotlin.ViewUtils;
import app.reports2.ReportFunction;
import app.ui.base.ToolbarActivity;
import app.ui.listeners.OrderComparator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.view.WrapContentLinearLayoutManager;
import ru.eldenex.screens.reports.diagrams.ring.DBRingChart;

public final class StockMovementActivity extends ToolbarActivity {
    public static final int DEFAULT_FLAGS = 0;
    public RecyclerView list;
    public ModelLoader<MovementItem> movementsSource;
    public DBRingChart outcomeChart;
    public TextView periodView;

    /**
     * Chart map key that wraps a movement. Equality and hashing follow the wrapped item, so two
     * equal items share one entry and the later put replaces the earlier value. Two null items
     * count as equal and hash to 0.
     */
    public final class MovementKey {
        public MovementItem item;

        public MovementKey(MovementItem item2) {
            this.item = item2;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares exact classes, so a subclass instance never equals a MovementKey.
            if (obj == null || MovementKey.class != obj.getClass()) {
                return false;
            }
            MovementItem otherItem = ((MovementKey) obj).item;
            MovementItem ownItem = this.item;
            if (ownItem != null) {
                return ownItem.equals(otherItem);
            }
            if (otherItem != null) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            MovementItem movementItem = this.item;
            if (movementItem != null) {
                return movementItem.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return this.item.stock_item_name;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle3(getIntent().getStringExtra("SessionMovementListActivity.EXTRA_TITLE"));
        this.list = (RecyclerView) findViewById(R.id.list);
        this.outcomeChart = (DBRingChart) findViewById(R.id.outcome_chart);
        this.periodView = (TextView) findViewById(R.id.period);
        ViewUtils.applyTypeface(null, this.periodView);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        this.list.setLayoutManager(wrapContentLinearLayoutManager);
        this.list.addItemDecoration(new ListSeparatorDecoration(this));
        ArrayList movements = AppUtils.filter(getIntent().getParcelableArrayListExtra("SessionMovementListActivity.EXTRA_MOVEMENTS"), ReportFunction.NON_ZERO_PRICE);
        // The percents list below is built in this order and read by adapter position. It matches
        // the rows only while movementPriceOrder and MovementComparator order items alike.
        Collections.sort(movements, OrderComparator.movementPriceOrder);
        BigDecimal outcomeSellTotal = AppUtils.sumOf(movements, ContactFunctions.OUTCOME_SELL_GETTER, BigDecimal.ZERO);
        // Maps each movement, against the outcome-sell total, to one percents entry, in the sorted
        // order.
        OutcomeLegendAdapter outcomeLegendAdapterNew = new OutcomeLegendAdapter(this, AppUtils.mapList(movements, new com.google.android.material.sidesheet.MultiPurposeReceiver(outcomeSellTotal, 9)));
        // One ModelLoader serves both as the adapter's items and as movementsSource, which update
        // fills later. Its comparator holds the adapter.
        outcomeLegendAdapterNew.items = this.movementsSource = new ModelLoader<>(MovementItem.class, new MovementComparator(outcomeLegendAdapterNew));
        this.list.setAdapter(outcomeLegendAdapterNew);
        long startMillis = getIntent().getLongExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", 0L);
        long endMillis = getIntent().getLongExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", 0L);
        StringBuilder sb = new StringBuilder();
        // Example: a 20-day span is neither over 31 days nor within 14, so the header shows the
        // start's month name and year.
        long spanMillis = endMillis - startMillis;
        // Over 31 days: the year; up to 14 days: the date range; otherwise the month.
        if (spanMillis > 2678400000L) {
            sb.append(new SimpleDateFormat("yyyy", AppLocale.instance.getLocale()).format(new Date(startMillis)));
        } else if (spanMillis <= 1209600000) {
            // Rereads the same extras already held in startMillis and endMillis.
            sb.append(AppUtils.formatDate(new Date(getIntent().getLongExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", 0L))));
            sb.append(" - ");
            sb.append(AppUtils.formatDate(new Date(getIntent().getLongExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", 0L))));
        } else {
            sb.append(new SimpleDateFormat("LLLL yyyy", AppLocale.instance.getLocale()).format(new Date(startMillis)));
        }
        // The header total sums total_price over the filtered list directly. It is kept apart from
        // the outcome-sell total used for percents and from the chart total.
        BigDecimal headerTotal = BigDecimal.ZERO;
        Iterator it2 = movements.iterator();
        while (it2.hasNext()) {
            headerTotal = headerTotal.add(((MovementItem) it2.next()).total_price);
        }
        sb.append('\n');
        sb.append(AppUtils.formatPrice(headerTotal.movePointLeft(2), GlobalData.getInstance().getSettings().getCurrency()));
        this.periodView.setText(sb.toString());
        // Posted so it runs after layout; before layout both widths read 0.
        this.periodView.post(new PeriodPaddingTask(this));
        this.movementsSource.update(movements);
        if (!movements.isEmpty()) {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            // Re-sorts the same list in place with defaultOrder after update was given it. The
            // LinkedHashMap keeps this order for the chart slices.
            Collections.sort(movements, OrderComparator.defaultOrder);
            Iterator it3 = movements.iterator();
            while (it3.hasNext()) {
                MovementItem movementItem = (MovementItem) it3.next();
                linkedHashMap.put(new MovementKey(movementItem), Float.valueOf(movementItem.total_price.floatValue()));
            }
            DBRingChart chart = this.outcomeChart;
            BigDecimal total = AppUtils.sumOf(movements, ClientFunctions.MOVEMENT_TOTAL_SUM, BigDecimal.ZERO);
            // Progress is reset to 0 and the animator started before data and total are set. The
            // total comes from MOVEMENT_TOTAL_SUM, not from the slice values.
            chart.progress = 0.0F;
            chart.animator.start();
            chart.data = linkedHashMap;
            chart.total = total.doubleValue();
            return;
        }
        // With no items the period header is removed from the layout and the chart
        // gets no data.
        findViewById(R.id.period_layout).setVisibility(View.GONE);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_db_stock_details;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button finishes the activity, and the call still falls through to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
