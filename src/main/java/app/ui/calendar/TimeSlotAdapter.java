/*
 * Adapter for one day column: each row shows one slot as formatted hours, and tapping a row
 * notifies the listener and toggles that slot in the shared DaySlotMap. An empty slot list becomes
 * a single placeholder row, which shows a progress bar while loading is true and empty text
 * otherwise. getItemCount and getItemViewType agree on this case through the -1 view type.
 */
package app.ui.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import java.util.Date;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

import app.salon.ui.ViewUtils;

public final class TimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied; the fragments replace the whole adapter when new slots
     * arrive.
     */
    public List<Integer> slots;
    public ThreeDaysFragment.OnListFragmentInteractionListener listener;
    public DaySlotMap slotMap;
    /**
     * Starts true, so a fresh empty adapter shows the spinner until its owner sets it false.
     */
    public boolean loading = true;
    public Date date;
    private Date dateNow = new Date();

  public TimeSlotAdapter(Date date, List<Integer> slots, DaySlotMap slotMap,
                    ThreeDaysFragment.OnListFragmentInteractionListener listener) {
    this.date = date;
    this.slots = slots;
    this.listener = listener;
    this.slotMap = slotMap;
  }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // -1 is returned by getItemViewType only when the list is empty, and it selects the
      // placeholder layout.
      if (viewType == -1) {
        View view = ViewUtils.inflate2(parent, R.layout.empty_slots_view, parent, false);
        return new EmptyViewHolder(view);
      }

        View view = ViewUtils.inflate2(parent, R.layout.list_item_time_single, parent, false);
        TextView textView = view.findViewById(R.id.time_single);
        textView.setHorizontallyScrolling(false);
        return new SlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SlotViewHolder) {
          final SlotViewHolder slotViewHolder = ((SlotViewHolder) holder);
          // The holder records its current slot so the click listener below reads the value shown
          // now, even after recycling.
          slotViewHolder.time = slots.get(position);
          slotViewHolder.timeText.setText(String.valueOf(
              AppUtils.formatHours(slots.get(position) * 0.25F)));
          slotViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (null != listener) {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
                listener.onSlotSelected(date, slotViewHolder.time);
              }
              // Flips the slot's membership in the shared map, then reads it back, so the selected
              // state always matches the map after a tap.
              slotMap.setSlot(date, slotViewHolder.time,
                  !slotMap.containsSlot(date, slotViewHolder.time));
              slotViewHolder.view.setSelected(slotMap.containsSlot(date, slotViewHolder.time));
            }
          });

          // Recycled holders carry an old selection, so every bind resets it from the map.
          slotViewHolder.view.setSelected(slotMap.containsSlot(date,
              slots.get(position)));
        }

        if (holder instanceof EmptyViewHolder) {
          EmptyViewHolder holder1 = (EmptyViewHolder) holder;

          holder1.progressBar.setVisibility(loading ? View.VISIBLE: View.GONE);
          holder1.emptyText.setVisibility(loading ? View.GONE: View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
      // With an empty list, position 0 is the placeholder; otherwise the default view type, 0, is
      // used.
      return  slots.size() == 0 ? -1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
      // Never returns 0, so the placeholder row always has a place to show loading or the empty
      // text.
      return slots.size() > 0 ? slots.size() : 1;
    }

  public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public TextView emptyText;
    public ProgressBar progressBar;

    public EmptyViewHolder(View view) {
      super(view);
      emptyText = view.findViewById(R.id.empty);
      progressBar = view.findViewById(com.facebook.R.id.progress_bar);
    }
  }

  public final class SlotViewHolder extends RecyclerView.ViewHolder {
    public Integer time;
    public final View view;
    public final TextView timeText;

    public SlotViewHolder(View itemView) {
      super(itemView);
      view = itemView;
      timeText = itemView.findViewById(R.id.time_single);
    }
  }
}
