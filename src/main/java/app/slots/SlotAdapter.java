/*
 * Binds one day's list of master slots to a RecyclerView. Each slot becomes a time row with an
 * optional discount marker. An empty list becomes a single placeholder row, which shows a progress
 * bar while loading is true and an empty message otherwise. Tapping a time row passes this
 * adapter's date and that row's slot to the listener.
 */
package app.slots;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import java.util.Date;
import java.util.List;

import app.salon.ui.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.ThreeDaysActivity;

public final class SlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ThreeDaysFragment2.SlotListener listener;
    public Date date = new Date();
    public List<MasterSlot> slots;
    /**
     * Starts true, so an empty list shows a spinner until the owner clears the flag.
     */
    public boolean loading = true;

    public SlotAdapter(Date date, List<MasterSlot> slots, ThreeDaysFragment2.SlotListener listener) {
        this.date = date;
        this.slots = slots;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the placeholder type that getItemViewType returns for an empty list.
        if (viewType == -1) {
            View view = ViewUtils.inflate2(parent, R.layout.empty_slots_view, parent, false);
            return new EmptyViewHolder(view);
        }

        View cellView = ViewUtils.inflate2(parent, R.layout.list_item_time_single, parent, false);
        return new SlotViewHolder(cellView);
    }

    @Override
    public final int getItemCount() {
        // The count is never below one, so the placeholder row has a position to bind.
        return slots.size() > 0 ? slots.size() : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (slots.size() == 0) {
            return -1;
        }

        // Non-empty lists use the default view type, which falls through to the time row layout.
        return super.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SlotViewHolder) {
            SlotViewHolder slotViewHolder = (SlotViewHolder) holder;
            // The slot is stored on the holder so the click handler reads the slot bound at tap
            // time, even after the holder is recycled. For example, slot index 42 becomes 42 ×
            // 0.25 = 10.5 for formatTime.
            slotViewHolder.slot = slots.get(position);
            // a slot index counts quarters of a time unit
            slotViewHolder.timeText.setText(String.valueOf(AppUtils.formatTime(slots.get(position).slot * 0.25F)));

            // The row's context is cast to ThreeDaysActivity, which decides whether this date and
            // slot index carry a discount; any other host fails the cast.
            if (((ThreeDaysActivity) slotViewHolder.timeText.getContext()).hasDiscount(date, slots.get(position).slot)){
                slotViewHolder.discountText.setVisibility(View.VISIBLE);
            } else {
                slotViewHolder.discountText.setVisibility(View.GONE);
            }

            // A new listener is set on every bind. A null listener makes taps do nothing.
            slotViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSlotSelected(date, slotViewHolder.slot);
                    }
                }
            });
        }

        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // Exactly one of the spinner and the empty message is visible, depending on loading.
            emptyViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            emptyViewHolder.emptyText.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    public final class SlotViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final View root;
        public final TextView discountText;
        public MasterSlot slot;

        public SlotViewHolder(final View itemView) {
            super(itemView);
            this.root = itemView;
            this.timeText = itemView.findViewById(R.id.time_single);
            this.discountText = itemView.findViewById(R.id.discount);
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView emptyText;
        public ProgressBar progressBar;

        public EmptyViewHolder(final View itemView) {
            super(itemView);
            this.emptyText = itemView.findViewById(R.id.empty);
            this.progressBar = itemView.findViewById(com.facebook.R.id.progress_bar);
        }
    }
}
