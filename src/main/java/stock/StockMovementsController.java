/*
 * Collects stock movements for a session being edited and shows them as text lines in the form.
 * bind must run first, since setVisible and update do nothing until the views are found.
 * chooseOperation starts the stock selection screen for the chosen operation, and its result
 * arrives in the fragment. After the session is saved, process sends each new movement stamped
 * with the session's id, time and customer, and runs the given callback once every request has
 * answered.
 */
package stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.api.callbacks.CustomerApi;
import app.features.PaidFeaturesManager;
import app.ui4.SessionEditFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;

/**
 * The stock part of the session form: goods written off or sold with the session. New movements
 * are kept here until the session exists on the server, then sent with its id.
 */
public final class StockMovementsController {
    public final SessionEditFragment fragment;
    public final Activity host;
    /** Movements added in this form, not yet sent. */
    public final ArrayList<MovementItem> movements = new ArrayList<>();
    /** Movements the session already has on the server. */
    public final ArrayList<MovementItem> sessionMovements = new ArrayList<>();
    public View section;
    public TextView listView;

    public StockMovementsController(SessionEditFragment fragment) {
        this.fragment = fragment;
        // Taken once at construction, so the fragment must already be attached to its activity.
        this.host = fragment.getActivity();
    }

    /**
     * Finds the section in the form's views; runs once the form's view exists.
     */
    public final void bind(View root) {
        section = root.findViewById(R.id.new_session_stock_layout);
        listView = root.findViewById(R.id.new_session_stock_list);
        root.findViewById(R.id.new_session_stock_add).setOnClickListener(v -> chooseOperation());
        // Even when asked to show, the section stays hidden unless the "storage" paid feature is
        // allowed.
        setVisible(true);
        update();
    }

    public final void setVisible(boolean visible) {
        // Before bind there is no section to change.
        if (section == null) {
            return;
        }
        section.setVisibility(visible && PaidFeaturesManager.isAllowed(host, "storage") ? View.VISIBLE : View.GONE);
    }

    public final void chooseOperation() {
        // types and names are parallel arrays: the tapped index picks both, so index 1 is
        // outcome_sell with the sell label.
        final MovementItem.OperationType[] types = {MovementItem.OperationType.outcome, MovementItem.OperationType.outcome_sell};
        String[] names = {host.getString(R.string.store_session_add_operation_outcome), host.getString(R.string.store_session_add_operation_sell)};
        new AlertDialog.Builder(host, 5).setTitle(R.string.store_session_add_operation).setItems(names, (dialog, which) -> {
            Intent intent = new Intent(host, StockSelectionActivity.class);
            // Only the ordinal is passed, so the receiving screen must map it back in the same
            // enum order.
            intent.putExtra(StockSelectionActivity.EXTRA_OPERATION_TYPE, types[which].ordinal());
            // Started from the fragment, so the result with request 3389 is delivered to the
            // fragment.
            fragment.startActivityForResult(intent, 3389);
        }).show();
    }

    /**
     * Lists every movement of the session, stored ones first.
     */
    public final void update() {
        if (listView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        ArrayList<MovementItem> all = new ArrayList<>(sessionMovements);
        all.addAll(movements);
        for (MovementItem item : all) {
            if (text.length() > 0) {
                text.append('\n');
            }
            // Any type other than the two outgoing ones gets the replenish label.
            int label = item.operation_type == MovementItem.OperationType.outcome ? R.string.store_details_write_off
                    : item.operation_type == MovementItem.OperationType.outcome_sell ? R.string.store_details_sell
                    : R.string.store_details_replenish;
            // Each line reads label, quantity, name, for example the write-off label, then 2, then
            // the item's name.
            text.append(host.getString(label)).append(' ').append(item.quantity).append(' ').append(item.stock_item_name);
        }
        listView.setText(text);
        // The list view is hidden while there are no movements at all.
        listView.setVisibility(all.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the new movements for the saved session, then runs done (also when there are none).
     */
    public final void process(Event event, final Runnable done) {
        // With nothing to send, done runs at once, before process returns.
        if (movements.isEmpty()) {
            done.run();
            return;
        }
        // A one-element array lets the callback count down the replies still expected.
        final int[] left = {movements.size()};
        Callback<MovementItem> callback = new Callback<MovementItem>() {
            @Override
            public void success(MovementItem item, Response response) {
                finished();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request counts the same as a success, so done still runs after all
                // replies.
                finished();
            }

            void finished() {
                // With 3 movements, the third reply brings the count to 0; only then is the list
                // cleared and done run, exactly once.
                if (--left[0] == 0) {
                    movements.clear();
                    done.run();
                }
            }
        };
        for (MovementItem item : movements) {
            // The item is stamped with the session's data before its request is sent.
            item.calendar_event_id = event.id;
            item.datetime = event.getDateTime();
            item.customer_id = event.customer_id;
            CustomerApi.getInstance().saveStockMovement(item.operation_type, item.stock_item_id, item.quantity,
                    item.total_price, item.description, item.datetime, item.customer_id, event.id, callback);
        }
    }
}
