/*
 * Month calendar for choosing a date up to the end of a discount. onCreateView reads the end date
 * from the arguments, moves it one day forward, picks the date to preselect from GlobalData, and
 * then calls setupCalendar. setupCalendar initialises the CalendarPickerView from the start of
 * today to that end date and attaches DateSelectedListener and MonthScrollListener. Slot data
 * lives in a SlotScheduler owned by the host activity, which must be a MonthDiscountActivity; this
 * fragment registers a FragmentSlotsHost with it. refreshDayStates marks calendar days that have
 * loaded non-empty slots, and calendarView is null outside the view's lifetime.
 */
package app.ui.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.lifecycle.AppLocale;

import com.squareup.timessquare.CalendarPickerView;

import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.discount.MonthDiscountActivity;

import app.connectivity.NetworkAwareActivity;
import app.slots2.SlotScheduler;

import config.AppConfig;

/**
 * Календарь на месяц, в котором можно выбрать дату до окончания скидки.
 */
public class MonthDiscountFragment extends NetworkAwareActivity {
    public static final int DEFAULT_MODE = 0;
    public CalendarPickerView calendarView;
    /** Discount end date. */
    public Date endDate;

    public MonthDiscountFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key makes getLong return 0, which gives the epoch date; onCreateView reads
            // the key again and overwrites this value.
            endDate = new Date(getArguments().getLong("CalendarMonthDiscountFragment.ARG_DISCOUNT_END_DATE"));
        }

        getActivity().setTitle(R.string.title_calendar);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_month_customer, container, false);
        calendarView = (CalendarPickerView) view.findViewById(R.id.calendar);

        Date startSelectDate = null;
        Date selectedDate = GlobalData.getInstance().getSelectedDate();
        Date today = new Date();

        // Дата окончания скидки из аргументов фрагмента.
        endDate = new Date(getArguments().getLong("CalendarMonthDiscountFragment.ARG_DISCOUNT_END_DATE"));

        // Добавляем к дате окончания скидки один день.
        Calendar cal = Calendar.getInstance();
        // endDate was just re-read from the arguments, so the one-day shift is applied once per
        // view creation and never stacked; add carries over month and year, so 31 December becomes
        // 1 January.
        cal.setTime(endDate);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        endDate = cal.getTime();

        // The checks compare full times against now: a selection at midnight of today is earlier
        // than now and not after endDate, so it falls to the last branch and today is preselected.
        if (selectedDate != null) {
            // Если выбранная дата скидки в диапазоне от сегодняшнего дня и до окончания скидок,
            // задаем startSelectDate.
            if (selectedDate.getTime() > today.getTime() && selectedDate.getTime() <= endDate.getTime()) {
                startSelectDate = selectedDate;
            } else if (selectedDate.getTime() > endDate.getTime()) {
                // Если выбранная дата скидки больше endDate,
                // задаем startSelectDate = endDate.
                startSelectDate = endDate;
            } else {
                // Во всех остальных случаях задаем startSelectDate как сегодняшний день.
                startSelectDate = new Date();
            }
        } else {
            // Если выбранная дата не задана, устанавливаем startSelectDate как сегодняшний день.
            startSelectDate = new Date();
        }

        // Must run after endDate is adjusted, because the calendar is initialised with it.
        setupCalendar(startSelectDate);

        // Replaces whatever host the shared scheduler had before with this fragment.
        getDiscountState().host = new FragmentSlotsHost();

        calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    AppConfig config = AppConfig.instance;
                    CalendarPickerView calendar = calendarView;
                    Objects.requireNonNull(config);
                }
            }

            @Override public void onScroll(AbsListView view,
                                           int firstVisibleItem,
                                           int visibleItemCount,
                                           int totalItemCount) {
            }
        });


        return view;
    }

    /**
     * Настраивает компонент календаря.
     * @param startSelectDate Начальная дата, которая будет выбрана в календаре.
     */
    public final void setupCalendar(Date startSelectDate) {
        // The range starts at the value from AppUtils.startOfDay for today and ends at the shifted
        // endDate.
        final Calendar today = AppUtils.startOfDay(Calendar.getInstance());

        CalendarPickerView.FluentInitializer initializer =
                calendarView.init(today.getTime(), endDate, AppLocale.instance.getLocale());
        initializer.inMode(1);
        initializer.withSelectedDate(startSelectDate);
        calendarView.setDisablePastDays(false);

        CalendarPickerView.OnDateSelectedListener dateSelectedListener = new DateSelectedListener(this);
        calendarView.setOnScrollListener(new MonthScrollListener(this));
        calendarView.setOnDateSelectedListener(dateSelectedListener);

        // Applies slot flags right after init, so days already loaded in the shared scheduler are
        // marked at once.
        refreshDayStates();
    }


    /** The scheduler's view of this fragment: loaded slots are shown through refreshDayStates. */
    public final class FragmentSlotsHost implements SlotScheduler.SlotsHost {
        public final MonthDiscountFragment fragment = MonthDiscountFragment.this;
    }

    /** Помечает дни, для которых уже загружены непустые слоты, и обновляет календарь. */
    public final void refreshDayStates() {
        // calendarView is null after onDestroyView, so calls made then change nothing.
        if (calendarView != null) {
            List<List<List<com.squareup.timessquare.MonthCellDescriptor>>> month = calendarView.getRawCells();
            // With no cells there is no flag update and no validateAndUpdate call.
            if (month == null) {
                return;
            }
            for (List<List<com.squareup.timessquare.MonthCellDescriptor>> week : month) {
                for (List<com.squareup.timessquare.MonthCellDescriptor> cells : week) {
                    for (com.squareup.timessquare.MonthCellDescriptor cellData : cells) {
                        SlotScheduler state = getDiscountState();
                        Date date = cellData.date;
                        // Date keys match by exact milliseconds, so hasSlots is true only for a
                        // key equal to the cell's date that maps to a non-empty list; a missing
                        // key or an empty list gives false.
                        cellData.hasSlots = state.loadedSlots.containsKey(date)
                                     ? !state.loadedSlots.get(date).isEmpty()
                                     : false;
                    }
                }
            }
            // Called once after all flags are set, rather than once per cell.
            calendarView.validateAndUpdate();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_calendar_date_selection, menu);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that refreshDayStates does nothing once the view is gone.
        calendarView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public final SlotScheduler getDiscountState() {
        // The host activity must be an attached MonthDiscountActivity; otherwise the cast throws
        // or getActivity returns null.
        return ((MonthDiscountActivity) getActivity()).discountPresenter;
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The today menu item scrolls the calendar; other items go to the default handling.
        if (itemId == R.id.action_today) {
            calendarView.scrollToToday();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
