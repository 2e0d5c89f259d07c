/*
 * Shows a calendar as horizontally paged weeks, kept in step with a HorizontalWeekPicker and a
 * month title in the action bar. Pages are numbered 0 to 999, and page 500 holds the week that
 * begins at weekStart, so a date maps to page floor(days/7) + 500. When a date falls outside that
 * range, the adapter is rebuilt around that date. Page swipes update the picker and GlobalData's
 * displayed week, while picker taps and the today menu item move the pager. dateCache memoizes
 * per-page dates and is cleared whenever weekStart changes.
 */
package app.ui4;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import employee2.EmployeeSelector;
import strings.StringUtils;
import app.salon.schedule.MasterList;
import utils.AppUtils;
import holidays.DayMenuController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.HorizontalWeekPicker;

public class CalendarWeekFragment extends NetworkAwareActivity {

    public View actionBarView;
    public EmployeeSelector menuHelper;
    public TextView selectedMasterText;
    public View newSessionButton;

    public Calendar weekStart;

    public WeekPagerAdapter pagerAdapter;
    public DayMenuController actionHandler;

    public ViewPager weekPager;
    public HorizontalWeekPicker weekPicker;
    /**
     * Maps a page index to that page's first day and is filled by weekAt; its entries are only
     * valid for the current weekStart.
     */
    public HashMap<Integer, Calendar> dateCache = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar_week, container, false);

        // Inflated without a parent because updateActionBar attaches it to the action bar, not to
        // this fragment's view.
        actionBarView = inflater.inflate(R.layout.action_bar_calendar_layout, null);
        selectedMasterText = (TextView) v.findViewById(R.id.selected_master);

        // With no account, the label keeps its layout visibility; otherwise it names the selected
        // employee only in salon mode.
        if (GlobalData.getInstance().getAccount() != null) {
            if (StringUtils.isSalonMode() && GlobalData.getInstance().getSelectedEmployee() != null) {
                selectedMasterText.setText(getString(R.string.employee_selected, GlobalData.getInstance().getSelectedEmployee().getName()));
            } else {
                selectedMasterText.setVisibility(View.GONE);
            }
        }

        weekPager = (ViewPager) v.findViewById(R.id.weeks_pager);
        // The adapter is created in onCreate, which has to run before this line.
        weekPager.setAdapter(pagerAdapter);
        // Starts on page 500, weekStart's own week, without animation.
        weekPager.setCurrentItem(500, false);
        weekPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Once a swipe passes halfway, the picker already shows the incoming week:
                // position 4 with offset 0.6 reads page 5.
                position = positionOffset > 0.5f ? position + 1 : position;
                Calendar weekStart = weekAt(CalendarWeekFragment.this, position);
                // labels fade out towards the middle of a swipe and back in after it
                float alphaStart = Math.abs(Math.abs(positionOffset) - 0.5f) * 2;
                // With the formula above, offset 0 gives alpha 1, 0.25 gives 0.5 and 0.5 gives 0,
                // rising back to 1 as the swipe ends.
                weekPicker.setTextAlpha(alphaStart);
                weekPicker.setWeekStart(weekStart);
            }

            @Override
            public void onPageSelected(int position) {
                Calendar weekStart = weekAt(CalendarWeekFragment.this, position);
                // updateMonthTitle formats the displayed week stored here, so it has to be set
                // before that call.
                GlobalData.getInstance().setDisplayedWeek(weekStart);
                weekPicker.setWeekStart(weekStart);
                updateMonthTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        weekPicker = (HorizontalWeekPicker) v.findViewById(R.id.week_picker);
        weekPicker.setOnDateChangedListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar selectedDate = androidx.lifecycle.AppLocale.instance.newCalendar();
                selectedDate.set(year, month, dayOfMonth);
                // Pages are weeks counted from weekStart: if daysBetween gives 10, floor(10/7)=1
                // gives page 501; if it gives -3, floor(-0.43)=-1 gives page 499.
                final int position = (int) Math.floor(AppUtils.daysBetween(weekStart, selectedDate) / 7.0) + 500;
                GlobalData.getInstance().setSelectedDay(selectedDate);
                if (position >= 0 && position < 1000) {
                    weekPager.setCurrentItem(position, true);
                } else {
                    // Outside the 1000 pages, the pager is re-centred: the tapped date becomes
                    // weekStart at page 500. The cache is cleared because its dates were computed
                    // from the old weekStart.
                    pagerAdapter = new WeekPagerAdapter(getChildFragmentManager());
                    weekStart = selectedDate;
                    dateCache.clear();
                    weekPager.setAdapter(pagerAdapter);
                    weekPager.setCurrentItem(500, false);
                }
                updateMonthTitle();
            }
        });
        weekPicker.setWeekStart(GlobalData.getInstance().getSelectedDay());
        weekPicker.setOnDayLongClickListener(new HorizontalWeekPicker.OnDayLongClickListener() {
        });

        newSessionButton = actionBarView.findViewById(R.id.new_session_button);
        newSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SessionActivity with the boolean extra new set to true.
                Intent intent = new Intent(getActivity(), SessionActivity.class);
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
        switch (networkState) {
        default:
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only the low 16 bits of the request code are passed on, so 0x10005 arrives as 5.
        final int eventId = reqCode & 0xffff;
        actionHandler.onEditResult(eventId, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        // Created lazily here and in onOptionsItemSelected, whichever runs first.
        if (menuHelper == null) {
            menuHelper = new EmployeeSelector(this, false);
        }
        menuHelper.checkInitialized();
        setupTodayIcon(menu);
        updateActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // The today item first makes today the selected day in GlobalData, because scrollToToday
        // scrolls to whatever day is selected there.
        if (menuId == R.id.action_today) {
            GlobalData.getInstance().selectToday();
            scrollToToday();
            return true;
        }
        // Switching account does not return here; the item still goes on to menuHelper and the
        // superclass.
        if (menuId == R.id.action_switch_account) {
            ensureInitialized();
        }

        if (menuHelper == null) {
            menuHelper = new EmployeeSelector(this, false);
        }
        menuHelper.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView sets this adapter on the pager; the week origin starts at the day selected
        // in GlobalData.
        weekStart = GlobalData.getInstance().getSelectedDay();
        pagerAdapter = new WeekPagerAdapter(getChildFragmentManager());
        actionHandler = new DayMenuController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.weekStart = null;
        this.pagerAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The custom action-bar view removed in onPause is put back only while this fragment is
        // visible.
        if (isVisible()) {
            updateActionBar();
        }

        // Each resume jumps to the day selected in GlobalData, which is not necessarily the
        // current date.
        scrollToToday();

        // Unlike onCreateView, this also hides the label when there is no account, and it shows
        // the label again when all three conditions hold.
        if (GlobalData.getInstance().getAccount() != null && StringUtils.isSalonMode() && GlobalData.getInstance().getSelectedEmployee() != null) {
            selectedMasterText.setText(getString(R.string.employee_selected, GlobalData.getInstance().getSelectedEmployee().getName()));
            selectedMasterText.setVisibility(View.VISIBLE);
        } else {
            selectedMasterText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            // Detaches actionBarView so the shared action bar stops showing this fragment's view
            // once it pauses.
            actionBar.setCustomView(null);
        }
    }

    /**
     * Refreshes the master label on each MasterList, reading the selected employee from GlobalData
     * rather than from the event.
     */
    public void onEventMainThread(MasterList ev) {
        selectedMasterText.setText(getString(R.string.employee_selected, GlobalData.getInstance().getSelectedEmployee().getName()));
    }

    public void updateActionBar() {
        if (getActivity() != null && getActivity().getActionBar() != null) {
            ActionBar actionBar = getActivity().getActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.title_calendar);
            if (actionBarView != null) {
                // The custom view sits at the right end of the bar, vertically centred, beside the
                // title.
                ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                actionBar.setCustomView(actionBarView, layout);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }
    }

    public void scrollToToday() {
        final Calendar today = GlobalData.getInstance().getSelectedDay();
        // Uses the same page math as a picker tap: the selected day's week offset from weekStart,
        // plus 500.
        final int position = (int) Math.floor(AppUtils.daysBetween(weekStart, today) / 7.0) + 500;
        if (position >= 0 && position < 1000) {
            weekPager.setCurrentItem(position, true);
        } else {
            pagerAdapter = new WeekPagerAdapter(getChildFragmentManager());
            weekStart = GlobalData.getInstance().getSelectedDay();
            dateCache.clear();
            weekPager.setAdapter(pagerAdapter);
            weekPager.setCurrentItem(500, false);
        }
        updateMonthTitle();
        // The picker moves to the selected day itself, not to the page's first day.
        weekPicker.setWeekStart(today);
    }

    public void updateMonthTitle() {
        if (actionBarView != null) {
            TextView monthTitle = (TextView) actionBarView.findViewById(R.id.tv_month);
            // LLLL is the full stand-alone month name in the app locale, taken from the week
            // stored by onPageSelected.
            monthTitle.setText(new SimpleDateFormat("LLLL", androidx.lifecycle.AppLocale.instance.getLocale()).
                    format(GlobalData.getInstance().getDisplayedWeek().getTime()));
        }
    }

    // page 500 is the week of weekStart, each page shifts by seven days
    public static Calendar weekAt(CalendarWeekFragment weekFragment, int pos) {
        // Each position's Calendar is built once from weekStart and then reused, so callers
        // receive the cached instance itself.
        Calendar calendar = weekFragment.dateCache.get(pos);
        if (calendar == null) {
            calendar = (Calendar) weekFragment.weekStart.clone();
            // Example: pos 498 gives weekStart minus 14 days.
            calendar.add(Calendar.DAY_OF_YEAR, (pos - 500) * 7);
            weekFragment.dateCache.put(pos, calendar);
        }
        return calendar;
    }

    /**
     * Serves 1000 pages, each a WeekFragment given its week's first day as date_millis.
     */
    public final class WeekPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to the fragment whose root view it is.
            return ((WeekFragment) object).getView() == view;
        }

        @Override
        public int getCount() {
            return 1000;
        }

        @Override
        public Fragment getItem(int position) {
            // Computes the date afresh, like weekAt but without the cache; page 502 gets weekStart
            // plus 14 days.
            Calendar weekStart = (Calendar) CalendarWeekFragment.this.weekStart.clone();
            weekStart.add(Calendar.DAY_OF_YEAR, (position - 500) * 7);
            Bundle bundle = new Bundle();
            bundle.putLong("date_millis", weekStart.getTimeInMillis());
            Fragment fragment = new WeekFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        public WeekPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

}
