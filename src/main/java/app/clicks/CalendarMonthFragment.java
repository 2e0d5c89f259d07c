/*
 * Shows a month calendar picker for choosing a booking day and marks which days have free slots.
 * onCreate reads the booking arguments before onCreateView builds the picker at the globally
 * stored date, or now if none is stored. A MonthScrollListener waits until that date's month
 * scrolls into view, then creates the slot loader and day decorator that fill calendarAdapter and
 * dateAdapter. After that, refreshCells copies each cell's slot state from calendarAdapter and
 * redraws the picker. onDestroyView clears the notifier and drops the view, so later refreshes do
 * nothing.
 */
package app.clicks;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.AppLocale;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;

import config.AppConfig;
import utils.AppUtils;
import util.IdDefaults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import base.BaseFragment;
import app.screens.AbstractCalendarLoader;
import app.screens.CalendarNotifier;
import app.screens.DayoffDecorator;
import app.screens.SlotLoader2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

public class CalendarMonthFragment extends BaseFragment {
    public static final int DEFAULT_ZERO;
    /**
     * Stays null until MonthScrollListener builds it from the argument fields, so refreshCells
     * must not reach its cell loop before then.
     */
    public SlotLoader2 calendarAdapter;
    public CalendarPickerView calendarView;
    public int contactId = 0;
    /**
     * Also created by MonthScrollListener; onDestroyView clears the notifier only when this was
     * ever set.
     */
    public DayoffDecorator dateAdapter;
    public float duration = 0.0f;
    /**
     * Defaults to -1, both from the constructor and when the "event_id" argument is missing.
     */
    public int eventId;
    public int masterId = 0;
    /**
     * Stays null when the fragment has no arguments; it is handed on as is to the slot loader.
     */
    public ArrayList<Integer> serviceIds;

    static {
        DEFAULT_ZERO = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_calendar_month_customer, viewGroup, false);
        this.calendarView = (CalendarPickerView) inflate.findViewById(R.id.calendar);
        Date date = GlobalData.getInstance().getDate();
        // Without a stored date the picker opens on the current moment.
        if (date == null) {
            date = new Date();
        }
        // The selectable range comes from AppUtils' min and max dates and is shown in the app's
        // locale.
        CalendarPickerView.FluentInitializer initializer = this.calendarView.init(AppUtils.getMinDate(), AppUtils.getMaxDate(), AppLocale.instance.getLocale());
        initializer.inMode(1);
        initializer.withSelectedDate(date);
        // Past days stay enabled, but refreshCells never marks them as having slots.
        this.calendarView.setDisablePastDays(false);
        // This listener holds the initial date and replaces itself with VisibleDatesScrollListener
        // once that date is visible.
        this.calendarView.setOnScrollListener(new MonthScrollListener(this, date));
        return inflate;
    }


    /**
     * Walks the picker's raw cells month by month, then week by week, then cell by cell. It
     * returns quietly if the view is gone or the cells are not built yet. It is called from
     * CalendarRefreshListener after slots load, and twice from MonthScrollListener (once directly,
     * once posted).
     */
    public final void refreshCells() {
        CalendarPickerView calendarPickerView = this.calendarView;
        if (calendarPickerView != null) {
            List<List<List<MonthCellDescriptor>>> rawCells = calendarPickerView.getRawCells();
            if (rawCells == null) {
                return;
            }
            for (List<List<MonthCellDescriptor>> month : rawCells) {
                Iterator<List<MonthCellDescriptor>> it = month.iterator();
                while (it.hasNext()) {
                    for (MonthCellDescriptor cell : it.next()) {
                        // calendarAdapter must be set before this runs. Past dates never get hasSlots,
                        // whatever slots exist.
                        cell.hasSlots = cell.date.compareTo(AppUtils.clearTime(Calendar.getInstance()).getTime()) >= 0 && this.calendarAdapter.hasSlots(cell.date);
                    }
                }
            }
            // Redraws the picker so the new hasSlots flags show.
            this.calendarView.validateAndUpdate();
        }
    }
    public CalendarMonthFragment() {
        IdDefaults.Companion companion = IdDefaults.Companion;
        this.eventId = -1;
    }
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the fields keep their defaults: 0, 0.0f, -1, 0 and a null service
        // list.
        if (getArguments() != null) {
            this.contactId = getArguments().getInt("contact_id", 0);
            this.duration = getArguments().getFloat("duration", 0.0f);
            BaseBundle arguments = getArguments();
            IdDefaults.Companion companion = IdDefaults.Companion;
            this.eventId = arguments.getInt("event_id", -1);
            this.masterId = getArguments().getInt("master_id", 0);
            this.serviceIds = getArguments().getIntegerArrayList("services");
        }
        getActivity().setTitle(R.string.title_calendar);
        // Needed for onCreateOptionsMenu to be called and the "today" action to appear.
        setHasOptionsMenu(true);
    }
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_calendar_date_selection, menu);
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AbstractCalendarLoader dayoffDecorator = this.dateAdapter;
        if (dayoffDecorator != null) {
            // Clears the CalendarNotifier singleton tied to the application context, not to this
            // fragment.
            CalendarNotifier.getInstance(dayoffDecorator.activity.getApplicationContext()).clear();
        }
        // With the view reference gone, refreshCells becomes a no-op for any late callbacks.
        this.calendarView = null;
    }
    @Override
    public final void onDetach() {
        DayoffDecorator dayoffDecorator = this.dateAdapter;
        if (dayoffDecorator != null) {
            Objects.requireNonNull(dayoffDecorator);
        }
        super.onDetach();
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Menu items other than "today" go to the default handling.
        if (menuItem.getItemId() != R.id.action_today) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.calendarView.scrollToToday();
        Objects.requireNonNull(AppConfig.instance);
        return true;
    }
    @Override
    public final void onPause() {
        super.onPause();
    }
}
