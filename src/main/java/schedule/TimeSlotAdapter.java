/*
 * RecyclerView adapter for a grid of time slots that the user toggles on and off. Slots are
 * integer values shown as the slot times 0.25, rounded by AppUtils.round; a slot is selected when
 * it is in selectedSlots, a list the adapter changes in place on each tap. An empty slot list
 * becomes one placeholder row that shows either a progress bar or an empty message, depending on
 * showProgress.
 */
package schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.salon.ui.ViewUtils;
import utils.AppUtils;
import ru.dalvetix.client.R;

public final class TimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Integer> slots;

    public List<Integer> selectedSlots;

    /**
     * Picks what the placeholder row shows when there are no slots: the progress bar while true,
     * the empty message when false.
     */
    public boolean showProgress = true;

    public TimeSlotAdapter(List<Integer> slots, List<Integer> selectedSlots) {
        this.slots = slots;
        this.selectedSlots = selectedSlots;
    }

    /**
     * Замена данных и добавление выбранных слотов в общий список
     */
    public final void updateSlots(List<Integer> newSlots, List<Integer> newSelectedSlots) {
        this.slots = newSlots;
        this.selectedSlots = newSelectedSlots;

        // Changes the caller's newSlots list: each selected slot that is missing is added, so the
        // list must be mutable.
        for(Integer time : newSelectedSlots) {
            if(!newSlots.contains(time)) {
                newSlots.add(time);
            }
        }

        // Sorted ascending so selected slots added above take their place in time order, e.g. [4,
        // 8] with selected [6] becomes [4, 6, 8].
        Collections.sort(newSlots);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // An empty list still reports one item so the placeholder row can be drawn.
        return slots.size()>0 ? slots.size() : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if(slots.size()==0) {
            // -1 marks the placeholder; any other position uses the default view type and a slot
            // row.
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==-1) {
            View view = ViewUtils.inflate2(parent, R.layout.empty_slots_view, parent, false);
            return new EmptyViewHolder(view);
        }

        View view = ViewUtils.inflate2(parent, R.layout.list_item_time_single_schedule_reminder, parent, false);
        return new SlotViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder2, int position) {
        if(holder2 instanceof SlotViewHolder) {
            final SlotViewHolder holder = (SlotViewHolder) holder2;
            holder.slot = slots.get(position);

            // For example slot 6 gives 1.5 before AppUtils.round formats it.
            float minutes = slots.get(position) * 0.25F;
            holder.timeText.setText(String.valueOf(AppUtils.round(minutes)));

            // The label's visibility and the row's selected state both follow membership in
            // selectedSlots.
            holder.unavailableText.setVisibility(selectedSlots.contains(holder.slot) ? View.VISIBLE : View.GONE);

            holder.root.setSelected(selectedSlots.contains(holder.slot));

            // The tap updates only this row and the shared selectedSlots list, with no notify
            // call.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedSlots.contains(holder.slot)) {
                        v.setSelected(false);
                        // holder.slot is an Integer, so remove(Object) removes by value, not by
                        // index.
                        selectedSlots.remove(holder.slot);
                        holder.unavailableText.setVisibility(View.GONE);
                    } else {
                        v.setSelected(true);
                        selectedSlots.add(holder.slot);
                        holder.unavailableText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if(holder2 instanceof  EmptyViewHolder) {
            EmptyViewHolder holder = (EmptyViewHolder) holder2;
            holder.progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            holder.emptyText.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        }
    }

    public final class SlotViewHolder extends RecyclerView.ViewHolder{
        public Integer slot;
        public final TextView timeText;
        public final TextView unavailableText;

        public final View root;

        public SlotViewHolder(View view) {
            super(view);
            root = view;

            this.timeText = (TextView) view.findViewById(R.id.time_single);
            this.unavailableText = (TextView) view.findViewById(R.id.unavailable);
        }
    }


    public final class EmptyViewHolder extends RecyclerView.ViewHolder{
        public TextView emptyText;
        public ProgressBar progressBar;

        public EmptyViewHolder(View view) {
            super(view);
            this.emptyText = (TextView) view.findViewById(R.id.empty);
            this.progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        }
    }
}
