/*
 * Builds the long-press menu for one day of a master's schedule. openDay sets the date to the
 * start of the day and stores it in a shared DayState, then sends two requests at once: one for
 * the day's schedule slots and one for its days off. Whichever response arrives second finds both
 * fields filled and calls showMenu. The menu offers a day-off toggle when it applies, plus
 * schedule adjustment and available time, each backed by a Runnable that reads the same DayState.
 * The host must pass its activity results to onEditResult so that a saved edit is handed on as a
 * DateHolder.
 */
package holidays;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.api.callbacks.CustomerApi;
import app.salon.schedule.DateHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;

import utils.AppUtils;

public final class DayMenuController {

    /**
     * Host fragment; the menu's actions launch activities from it and check its activity to see
     * whether it is still attached.
     */
    Fragment fragment;

    public DayMenuController(Fragment f) {
        fragment = f;
    }

    public void onEditResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and 9827 is the code AdjustScheduleRunnable starts the editor
        // with.
        if(resultCode == -1 && requestCode == 9827) {
            // If the date extra is missing, the current time is used instead.
            o4.c.b().f(new DateHolder(new Date(data.getLongExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", System.currentTimeMillis()))));
        }
    }

    public void openDay(Date date, Master master) {
        // Without a master there is no id to query, so no request is sent and no progress is
        // shown.
        if(master == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Setting the time to the start of the day lets both requests and the later lookups use
        // the same value for the day.
        calendar = AppUtils.startOfDay(calendar);

        final DayState state = new DayState();
        state.date = calendar.getTime();
        state.master = master;
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; showMenu uses it to pick
        // the weekly work slot.
        state.weekday = calendar.get(Calendar.DAY_OF_WEEK);

        AppUtils.showProgress(false);

        // The menu is shown once both the slots and the dayoffs have arrived
        CustomerApi.getInstance().getSchedule(state.date, state.date,
                master.id, false, new Callback() {

            @Override
            public void failure(RetrofitError error) {
                AppUtils.hideProgress(false);
            }

            @Override
            public void success(Object result, Response response) {
                ArrayList list = (ArrayList) result;
                state.slots = list;
                // Only the later of the two responses sees both fields set; if the dayoffs request
                // is still pending, the progress stays up for that callback.
                if(list != null && state.dayoffs != null) {
                    DayMenuController.showMenu(DayMenuController.this, state);
                    AppUtils.hideProgress(false);
                } else if(list == null) {
                    AppUtils.hideProgress(false);
                }
            }
        });
        CustomerApi.getInstance().getHolidaysForMaster(master,
                AppUtils.formatDate(state.date), AppUtils.formatDate(state.date),
                new Callback() {

            @Override
            public void failure(RetrofitError error) {
                AppUtils.hideProgress(false);
            }

            @Override
            public void success(Object result, Response response) {
                Dayoffs dayoffs = (Dayoffs) result;
                state.dayoffs = dayoffs;
                // Shows the menu only if the slots arrived first, the mirror of the schedule
                // callback.
                if(state.slots != null && dayoffs != null) {
                    DayMenuController.showMenu(DayMenuController.this, state);
                    AppUtils.hideProgress(false);
                } else if(dayoffs == null) {
                    AppUtils.hideProgress(false);
                }
            }
        });
    }

    static void showMenu(DayMenuController menu, DayState state) {
        // notWorking is true when the first weekly slot for this weekday has an end of 0.
        boolean notWorking = state.master.workSlots.getFirstSlotOfDay(state.weekday).end == 0;
        int index = 0;
        // The responses can arrive after the fragment is detached; in that case no dialog is
        // built.
        if(menu.fragment.isAdded() && menu.fragment.getActivity() != null) {
            boolean isDayoff = state.dayoffs.isDayoff(state.date);
            AlertDialog.Builder builder = new AlertDialog.Builder(menu.fragment.getContext(),
                R.style.Theme_AppCompat_Light_Dialog);
            ArrayList<MenuItem2> items = new ArrayList<>();
            // The toggle appears on a weekday with weekly hours, or when the loaded slots exist
            // and the first is not a day off. For example, a weekday whose end is 0 and whose slot
            // list is empty gets only the other two entries.
            if(!notWorking || !(state.slots == null || state.slots.isEmpty() || state.slots.get(0).isDayOff())) {
                // The label and the runnable's direction both follow isDayoff: a day already off
                // offers clearing, and any other day offers setting.
                items.add(new MenuItem2(menu.fragment.getString(isDayoff ? ru.dalvetix.client.R.string.clear_dayoff :
                    ru.dalvetix.client.R.string.set_dayoff), new ToggleDayoffRunnable(menu, state, isDayoff)));
            }

            items.add(new MenuItem2(menu.fragment.getString(ru.dalvetix.client.R.string.adjust_schedule),
                new AdjustScheduleRunnable(menu, state)));
            items.add(new MenuItem2(menu.fragment.getString(ru.dalvetix.client.R.string.available_time),
                new AvailableTimeRunnable(menu, state)));
            // Titles are copied in list order, so a clicked position maps to the same MenuItem2 in
            // MenuItemClickListener.
            String[] titles = new String[items.size()];
            for(MenuItem2 item : items) {
                titles[index] = item.title;
                ++index;
            }

            builder.setTitle(AppUtils.formatDayTitle(state.date));
            builder.setItems(titles, new MenuItemClickListener(items));
            builder.show();
        }
    }

    /**
     * Per-day data shared by the menu and its actions. openDay and the two response callbacks fill
     * it, and the action runnables read it after the menu is shown.
     */
    static final class DayState {
        Date date;
        Dayoffs dayoffs;
        Master master;
        ArrayList<ScheduleSlots> slots;
        int weekday;
    }

    /**
     * Pairs a menu label with the action that runs when the label is clicked.
     */
    static final class MenuItem2 {
        Runnable action;
        String title;

        MenuItem2(String title, Runnable r) {
            this.title = title;
            this.action = r;
        }
    }

}
