/*
 * RecyclerView adapter for stock movements, built on LoadMoreAdapter. bindItem fills one row from
 * a MovementItem: name, formatted date, and quantity with the unit name of the matching local
 * StockItem. It also sets the quantity background and a type label according to the operation
 * type. Rows are clickable only when a listener is passed in, and the empty-list header is shown
 * only under the conditions in hasHeader.
 */
package app.stock.movements;

import strings.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.LoadMoreAdapter;
import app.salon.ui.ViewUtils;

import utils.AppUtils;

import handlers.AddManuallyClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;

public final class MovementAdapter extends LoadMoreAdapter<MovementItem> {
    /**
     * Read by hasHeader: when false, the header is never shown, even for an empty list.
     */
    public boolean loadMoreEnabled = true;
    /**
     * May be null. Holders check it only when they are created, so setting it later does not make
     * rows that already exist clickable.
     */
    public MovementClickListener itemClickListener;

    public final class MovementViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView nameView;
        public View rootView;
        public TextView quantityView;
        public TextView typeView;

        public MovementViewHolder(View rootView) {
            super(rootView);
            this.nameView = (TextView) rootView.findViewById(R.id.name);
            this.dateView = (TextView) rootView.findViewById(R.id.date);
            this.quantityView = (TextView) rootView.findViewById(R.id.movement);
            this.typeView = (TextView) rootView.findViewById(R.id.type);
            this.rootView = rootView;
            if (MovementAdapter.this.itemClickListener != null) {
                // The click is handled by AddManuallyClickListener, built from this holder and the
                // value 4.
                rootView.setOnClickListener(new AddManuallyClickListener(this, 4));
            }
        }
    }

    public interface MovementClickListener {
        void onMovementSelected(MovementItem movementItem);
    }

    public MovementAdapter(Context context, MovementClickListener movementClickListener) {
        super(context);
        this.itemClickListener = movementClickListener;
    }

    @Override
    public final String getHintText() {
        return this.context.getString(R.string.store_movement_empty_hint);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        MovementViewHolder movementViewHolder = (MovementViewHolder) viewHolder;
        MovementItem movementItem = this.items.get(i);
        // The bound MovementItem is kept as the root view's tag and is replaced on every rebind of
        // a recycled holder.
        movementViewHolder.rootView.setTag(movementItem);
        movementViewHolder.nameView.setText(movementItem.stock_item_name);
        movementViewHolder.dateView.setText(AppUtils.formatDate(movementItem.date));
        Context context = movementViewHolder.rootView.getContext();
        // Runs a local database query on every bind, matching StockItemId against the movement's
        // stock_item_id and taking a single row.
        StockItem stockItem = (StockItem) StringUtils.select(StockItem.class).where("StockItemId=?", Integer.valueOf(movementItem.stock_item_id)).executeSingle();
        // When no matching StockItem exists locally, only the number is shown. Otherwise the unit
        // is appended after a space, for example quantity 5 becomes "5 " followed by
        // StockItem.getUnitName for that item's unit.
        if (stockItem == null) {
            movementViewHolder.quantityView.setText(Integer.toString(movementItem.quantity));
        } else {
            movementViewHolder.quantityView.setText(Integer.toString(movementItem.quantity) + " " + StockItem.getUnitName(context, stockItem.unit));
        }
        // Only income, outcome and outcome_sell set a background and a type label, each through
        // the same store_movement_type format string; any other type sets neither.
        switch (movementItem.operation_type) {
            case income:
                movementViewHolder.quantityView.setBackgroundResource(R.drawable.bg_stock_replenish);
                movementViewHolder.typeView.setText(movementViewHolder.typeView.getContext().getString(R.string.store_movement_type, context.getString(R.string.store_session_add_operation_replenish)));
                break;
            case outcome:
                movementViewHolder.quantityView.setBackgroundResource(R.drawable.bg_stock_write_off);
                movementViewHolder.typeView.setText(movementViewHolder.typeView.getContext().getString(R.string.store_movement_type, context.getString(R.string.store_session_add_operation_outcome)));
                break;
            case outcome_sell:
                movementViewHolder.quantityView.setBackgroundResource(R.drawable.bg_stock_sell);
                movementViewHolder.typeView.setText(movementViewHolder.typeView.getContext().getString(R.string.store_movement_type, context.getString(R.string.store_session_add_operation_sell)));
                break;
            default:
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new MovementViewHolder(ViewUtils.inflate2(viewGroup, R.layout.list_item_movement, viewGroup, false));
    }

    @Override
    public final boolean hasHeader() {
        // True only when loading more is enabled, the list is empty, and no load is running, so
        // the header never appears while the first page is still loading.
        return this.loadMoreEnabled && this.items.size() == 0 && !this.loading;
    }
}
