/*
 * A RecyclerView adapter that lists the quarter-hour time slots of one date. While the slot list
 * is empty, it shows a single placeholder row with a spinner until updateSlots is first called,
 * and after that an empty-state text. Each slot row shows the formatted time and shows a discount
 * label when the listener's hasFreeSlot accepts that date and slot. Taps go through a debounced
 * ClickHandler.
 */
package ru.dalvetix.screens.dateselection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.clicks.ClickHandler;
import app.click3.DebouncedClickListener;

import ru.dalvetix.client.R;

import app.salon.ui.ViewUtils;

public final class SlotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The placeholder view type is -1, which keeps it distinct from the default type 0 that
     * super.getItemViewType returns for slot rows.
     */
    private static final int EMPTY_ITEM = -1;

    public Date date;
    public List<Integer> slots;
    public boolean loading;
    public DateSelectionFragment.OnDateSelectionListener listener;

    public SlotsAdapter(Date date, List<Integer> slots, DateSelectionFragment.OnDateSelectionListener listener) {
        new Date();
        // loading starts true, so the placeholder shows a spinner rather than the empty text until
        // updateSlots is called.
        this.loading = true;
        this.date = date;
        this.slots = slots;
        this.listener = listener;
    }

    /**
     * Copies into the list given to the constructor instead of replacing it. An empty argument
     * leaves the placeholder in place, now showing the empty text.
     */
    public final void updateSlots(ArrayList<Integer> slots) {
        this.slots.clear();
        this.slots.addAll(slots);
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // At least one row is always reported so the placeholder can appear. For example, 0 slots
        // give 1 item and 5 slots give 5 items.
        return (slots.size() > 0 ? slots.size() : 1);
    }

    @Override
    public final int getItemViewType(int position) {
        if (slots.size() == 0) {
            return EMPTY_ITEM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeIndex) {
        if (typeIndex == EMPTY_ITEM) {
            View v = ViewUtils.inflate2(viewGroup, R.layout.empty_slots_view, viewGroup, false);
            return new EmptyViewHolder(v);
        } else {
            View v = ViewUtils.inflate2(viewGroup, R.layout.list_item_time_single, viewGroup, false);
            TextView tv = ((TextView) v.findViewById(R.id.time_single));
            tv.setHorizontallyScrolling(false);
            return new SlotViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SlotViewHolder) {
            SlotViewHolder viewHolder = (SlotViewHolder) holder;
            viewHolder.boundSlot = slots.get(position);
            // Example: slot 38 becomes 9.5 hours before it is formatted.
            float slot = slots.get(position).intValue();
            // a slot is a quarter of an hour
            viewHolder.timeText.setText(String.valueOf(AppUtils.formatTime(slot * 0.25F)));

            // The label is shown per row from the listener's answer for this date and slot.
            // Because a recycled holder may still carry the previous row's visibility, both
            // branches set it.
            if(listener.hasFreeSlot(date, slots.get(position).intValue())) {
                viewHolder.discountText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountText.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a recycled row's handler refers to its
            // current holder, whose boundSlot was set above.
            DebouncedClickListener.setDebouncedClickListener(viewHolder.root, new ClickHandler(this, holder, 0));
        }

        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder)holder;
            // The spinner and the empty text are shown one at a time: the spinner while loading,
            // the text once slots have arrived empty.
            emptyViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            emptyViewHolder.emptyText.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView emptyText;
        public ProgressBar progressBar;
        public EmptyViewHolder(View root) {
            super(root);
            emptyText = ((TextView) root.findViewById(R.id.empty));
            progressBar = ((ProgressBar) root.findViewById(com.facebook.R.id.progress_bar));
        }
    }

    public final class SlotViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final TextView timeText;
        public final TextView discountText;
        /**
         * Holds the slot value of the row, and is reassigned on every bind.
         */
        public Integer boundSlot;

        public SlotViewHolder(View root) {
            super(root);
            this.root = root;

            timeText = (TextView) root.findViewById(R.id.time_single);
            discountText = (TextView) root.findViewById(R.id.discount);
        }
    }
}
