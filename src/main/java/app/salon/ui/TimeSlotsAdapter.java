/*
 * Shows a day's free time slots as a RecyclerView list, or a single placeholder row when there are
 * none. Each slot is an integer count of quarter hours, converted to hours for display. While the
 * list is empty, the loading flag chooses between a progress bar and an empty message. Tapping a
 * slot passes the adapter's date and that row's slot to the listener.
 */
package app.salon.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import java.util.Date;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

/**
 * адаптер для получения слотов вставки времени в список
 */
public final class TimeSlotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * класс холдера для представления для слота времени
     */
    public final class SlotHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView timeText;
        public final TextView discountText;
        /**
         * Set on every bind, so the click handler reads the slot this holder currently shows.
         */
        public Integer slot;

        public SlotHolder(View v) {
            super(v);
            rootView = v;
            timeText = (TextView) v.findViewById(R.id.time_single);
            discountText = (TextView) v.findViewById(R.id.discount);
        }
    }

    /**
     * класс холдера для представления для пустого слота проспрос пользователю
     */
    public final class EmptySlotHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView emptyText;

        public EmptySlotHolder(View v) {
            super(v);
            emptyText = (TextView) v.findViewById(R.id.empty);
            progressBar = (ProgressBar)v.findViewById(com.facebook.R.id.progress_bar);
        }
    }

    public Date date;
    public List<Integer> slots;
    public ThreeDaysFragment.OnListFragmentInteractionListener listener;

    /**
     * Only the placeholder row reads this flag; it starts true, so an empty list first shows the
     * progress bar.
     */
    public boolean loading = true;

    public TimeSlotsAdapter(Date di, List<Integer> sls, ThreeDaysFragment.OnListFragmentInteractionListener list) {
        new Date();
        date = di;
        slots = sls;
        listener = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder vh;
        //Создание view для холдеров
        if (viewType == -1) {
            // Type -1 comes from getItemViewType when slots is empty and gets the placeholder
            // layout; any other type gets a slot row.
            view = ViewUtils.inflate2(parent, R.layout.empty_slots_view, parent, false);
            vh = new EmptySlotHolder(view);
        } else {
            view = ViewUtils.inflate2(parent, R.layout.list_item_time_single, parent, false);
            TextView time = (TextView) view.findViewById(R.id.time_single);
            // Turns off horizontal scrolling so a long time text can wrap instead of scrolling
            // sideways.
            time.setHorizontallyScrolling(false);

            vh =  new SlotHolder(view);
        }

        //Отображение соответствующих views холдеров
        return vh;
    }

    @Override
    public int getItemCount() {
        // An empty slot list still reports one item so that the placeholder row is drawn.
        return  slots.size() > 0 ? slots.size() : 1;
    }

    @Override
    public int getItemViewType(final int position) {
        // All slot rows use the default view type; only the empty case gets -1.
        if (slots.size() == 0) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    /**
     * заполнение отображений холдеров
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //Если слотов нет, нужно вывести сообщение
        if(holder instanceof  SlotHolder) {
            SlotHolder slotHolder = (SlotHolder) holder;
            slotHolder.slot = slots.get(position);
            // A slot counts quarter hours: slot 38 becomes 38 × 0.25 = 9.5 hours before
            // formatting.
            slotHolder.timeText.setText(String.valueOf(AppUtils.formatTime((float) slots.get(position) * 0.25f)));
            // The discount label is updated only when the row's context is a ThreeDaysActivity,
            // which reports whether this date and slot carry a discount. In any other context the
            // label's visibility is left as it was.
            if(slotHolder.timeText.getContext() instanceof ThreeDaysActivity) {
                ThreeDaysActivity threeDaysActivity = (ThreeDaysActivity) slotHolder.timeText.getContext();
                if(threeDaysActivity.hasDiscount(date, slots.get(position))) {
                    slotHolder.discountText.setVisibility(View.VISIBLE);
                } else {
                    slotHolder.discountText.setVisibility(View.GONE);
                }
            }
            slotHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Reads the holder's slot at click time rather than the bound position, so
                        // a recycled holder reports the slot it currently shows.
                        listener.onSlotSelected(date, ((SlotHolder) holder).slot);
                    }
                }
            });
        }
        if(holder instanceof EmptySlotHolder) {
            EmptySlotHolder emptyHolder = (EmptySlotHolder)holder;
            // The progress bar and the empty text are always opposite: one is visible and the
            // other is gone.
            emptyHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            emptyHolder.emptyText.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }
}
