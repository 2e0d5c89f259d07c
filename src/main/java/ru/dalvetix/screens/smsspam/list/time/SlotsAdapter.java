/*
 * Lists the still-future time slots of one day as tappable rows for a RecyclerView, or a single
 * placeholder row when none remain. The constructor keeps only those slot indices whose time from
 * AppUtils.addSlots on the base date is later than now. Each list position maps through
 * slotIndices to one of those indices, and a tap hands the base date and that index to the
 * listener. The loading flag matters only for the placeholder, where it chooses between a progress
 * bar and the empty text.
 */
package ru.dalvetix.screens.smsspam.list.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.client.R;

import app.salon.ui.ViewUtils;

public final class SlotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Date baseDate;
    public ThreeDaysFragment2.OnTimeSelectedListener listener;
    /**
     * Ascending slot numbers between 0 and 95 that are still in the future; position p in the list
     * shows slotIndices.get(p).
     */
    public ArrayList<Integer> slotIndices;
    /**
     * Read only when the placeholder is bound, so a change shows only after that row is bound
     * again.
     */
    public boolean loading = false;

    public SlotsAdapter(Date date, ThreeDaysFragment2.OnTimeSelectedListener listener) {
        new Date();
        baseDate = date;
        slotIndices = new ArrayList<>();

        // Только слоты, которые ещё не прошли
        Date now = new Date();
        // 96 slots cover a day of quarter hours, which matches the index * 0.25f hours shown in
        // onBindViewHolder.
        for (int i = 0; i < 96; i++) {

            Date slot = AppUtils.addSlots(date, i);

            // Strictly later than now, so a slot starting at this very instant is dropped. A base
            // date wholly in the past leaves the list empty, and one wholly in the future keeps
            // all 96.
            if (now.compareTo(slot) < 0) {
                slotIndices.add(i);
            }
        }

        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        // -1 marks the placeholder row, and getItemCount reports exactly one item when the list is
        // empty, so that row is then the only position.
        if (slotIndices.size() == 0) return -1;
        return super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            int layoutId = R.layout.empty_slots_view;
            View itemView = ViewUtils.inflate(parent, layoutId, parent, false);
            return new EmptySlotViewHolder(itemView);
        } else {
            int layoutId = R.layout.list_item_time_single;
            View itemView = ViewUtils.inflate(parent, layoutId, parent, false);
            return new SlotViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SlotViewHolder) {
            SlotViewHolder h = (SlotViewHolder) holder;
            // Kept on the holder so the click listener reads the index of the latest binding,
            // because recycled holders are bound again to other positions.
            h.slotIndex = slotIndices.get(position);

            int index = slotIndices.get(position);
            AppConfig.Companion config = AppConfig.entry;
            h.timeText.setText(String.valueOf(
                    AppUtils.formatHours(index * 0.25f)));

            h.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        SlotViewHolder h = (SlotViewHolder) holder;
                        listener.onTimeSelected(baseDate, h.slotIndex);
                    }
                }
            });
        }

        if (holder instanceof EmptySlotViewHolder) {
            EmptySlotViewHolder h = (EmptySlotViewHolder) holder;
            h.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            h.emptyView.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final int getItemCount() {
        // Never returns 0, so an empty list still shows the placeholder row.
        return slotIndices.size() > 0 ? slotIndices.size() : 1;
    }

    public final class SlotViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView timeText;
        public Integer slotIndex;

        public SlotViewHolder(View view) {
            super(view);
            rootView = view;
            timeText = (TextView) view.findViewById(R.id.time_single);
        }
    }

    public final class EmptySlotViewHolder extends RecyclerView.ViewHolder {
        public TextView emptyView;
        public ProgressBar progressBar;

        public EmptySlotViewHolder(View view) {
            super(view);
            emptyView = (TextView) view.findViewById(R.id.empty);
            progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        }
    }
}
