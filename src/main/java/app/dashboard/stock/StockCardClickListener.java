/*
 * Turns a click on one of the four stock report cards into a call to
 * StockReportFragment.openMovementList. The clicked view's id selects three things: the
 * transformer that picks the movement from each stock item, the operation type stamped on the
 * listed entries, and the title. The listener keeps the ReportCallback only to reach its fragment.
 * It is attached in ReportCallback.success after fragment.report is set, so the report exists by
 * the time a card is clicked. Clicks on any other id do nothing.
 */
package app.dashboard.stock;

import android.view.View;

import app.clientcard.ClientFunctions;
import app.contacts.invite.ContactFunctions;
import app.handlers.ModelFunctions;
import app.reports2.ReportFunction;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;

public final class StockCardClickListener implements View.OnClickListener {
    public StockCardClickListener(ReportCallback instance) {
        this.owner = instance;
    }

    public final ReportCallback owner;

    @Override
    public void onClick(View view) {
        // The listener is set on each card's view, so the id is that of the layout the card was
        // built from in onCreateView.
        switch (view.getId()) {
            case R.id.db_total_income_layout:
                StockReportFragment.openMovementList(owner.fragment,
                        ReportFunction.INCOME,
                        MovementItem.OperationType.income,
                        owner.fragment.getString(R.string.report_stock_total_income));
                break;
            case R.id.db_total_outcome_layout:
                StockReportFragment.openMovementList(owner.fragment,
                        ClientFunctions.STOCK_OUTCOME,
                        MovementItem.OperationType.outcome,
                        owner.fragment.getString(R.string.report_stock_total_outcome));
                break;
            case R.id.db_total_sell_layout:
                StockReportFragment.openMovementList(owner.fragment,
                        ContactFunctions.OUTCOME_SELL_GETTER,
                        MovementItem.OperationType.outcome_sell,
                        owner.fragment.getString(R.string.report_stock_total_sell));
                break;
            // Entries here get outcome_sell, the same type as the sales card; only the transformer
            // and the title differ.
            case R.id.db_total_outcome_session_layout:
                StockReportFragment.openMovementList(owner.fragment,
                        ModelFunctions.OUTCOME_EVENT_MAPPER,
                        MovementItem.OperationType.outcome_sell,
                        owner.fragment.getString(R.string.report_stock_total_outcome_session));
                break;
        }
    }
}
