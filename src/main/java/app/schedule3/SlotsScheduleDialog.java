/*
 * Bottom-sheet dialog that shows one weekday's working time as tappable quarter-hour slots split
 * into morning, day and evening rows. The weekday index comes from the fragment arguments. The
 * day's span comes from the master's work slots, and the current choices come from its public
 * slots. One SlotClickListener edits that same list of chosen times when slots are tapped. Saving
 * and closing go through click dispatchers.
 */
package app.schedule3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.sections.ClickDispatcher;
import app.rejectreason.DispatchClickListener;
import app.slideup.SlideUpFragment;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;

import utils.AppUtils;

public class SlotsScheduleDialog extends SlideUpFragment {
  public static final int DEFAULT_VALUE = 0;

  public int weekDayIndex;

  public LinearLayout morningSlots;
  public LinearLayout daySlots;
  public LinearLayout eveningSlots;

  @Override public final int getLayoutRes() {
    return R.layout.fragment_reg_schedule_slots;
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Picks which weekday's slots are read and shown.
    weekDayIndex = getArguments().getInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX");

    morningSlots = (LinearLayout) getView().findViewById(R.id.reg_slots_morning);
    daySlots = (LinearLayout) getView().findViewById(R.id.reg_slots_day);
    eveningSlots = (LinearLayout) getView().findViewById(R.id.reg_slots_evening);

    // The layout may lack a close button, so it is only wired when found.
    View closeButton = getView().findViewById(R.id.close);
    if (closeButton != null) {
      closeButton.setOnClickListener(new DispatchClickListener(this, 9));
    }
    getView().findViewById(R.id.save).setOnClickListener(new ClickDispatcher(this, 16));

    // start and end are quarter-hour indexes, with end exclusive. An index of 40 is 10:00.
    WeekDay dayWorkSlots = GlobalData.getInstance().getMaster().workSlots.getFirstSlotOfDay(weekDayIndex);
    // Each chosen time is stored in hours, as index × 0.25. The same list sets each slot's initial
    // state and receives later taps.
    List<Float> selectedSlots = GlobalData.getInstance().getMaster().public_work_slots.getSlotTimesOfDay(weekDayIndex);

    // A single listener is shared by every slot view, so all taps edit the one list.
    SlotClickListener slotClickListener = new SlotClickListener(selectedSlots);
    {
      // morning
      for (int i = dayWorkSlots.start; i < Math.min(52, dayWorkSlots.end); i++) {
        // Morning runs from the day's start to index 51 and is bounded by the day's end.
        TextView slot = (TextView) LayoutInflater.from(getView().getContext())
            .inflate(R.layout.item_reg_slot, morningSlots, false);
        // Index 52 gives 52 × 0.25 = 13.0, which is 13:00, the first daytime slot.
        slot.setText(AppUtils.formatTime(i * 0.25f));
        slot.setSelected(selectedSlots.contains(i * 0.25f));
        // The index is kept on the view so the click listener can turn it back into hours.
        slot.setTag(i);
        slot.setOnClickListener(slotClickListener);
        morningSlots.addView(slot);
      }
    }

    {
      // day
      for (int i = Math.max(52, dayWorkSlots.start); i < Math.min(76, dayWorkSlots.end); i++) {
        TextView slot = (TextView) LayoutInflater.from(getView().getContext())
            .inflate(R.layout.item_reg_slot, morningSlots, false);
        slot.setText(AppUtils.formatTime(i * 0.25f));
        slot.setSelected(selectedSlots.contains(i * 0.25f));
        slot.setTag(i);
        slot.setOnClickListener(slotClickListener);
        daySlots.addView(slot);
      }
    }
    {
      // evening
      for (int i = Math.max(76, dayWorkSlots.start); i < dayWorkSlots.end; i++) {
        TextView slot = (TextView) LayoutInflater.from(getView().getContext())
            .inflate(R.layout.item_reg_slot, morningSlots, false);
        slot.setText(AppUtils.formatTime(i * 0.25f));
        slot.setSelected(selectedSlots.contains(i * 0.25f));
        slot.setTag(i);
        slot.setOnClickListener(slotClickListener);
        eveningSlots.addView(slot);
      }
    }
  }

}
