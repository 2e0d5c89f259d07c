/*
 * Shows one day of events at a time in a ViewPager of 1000 pages, where page 500 is baseDate and
 * page p is baseDate shifted by p - 500 days. A HorizontalDatePicker, the today menu item and
 * onResume all move the pager. The picker and page selection write the chosen day into the shared
 * GlobalData. When a target day would fall outside pages 0 to 999, the adapter is rebuilt around
 * that day and calendarCache is cleared. The action bar gets a custom view holding the new-session
 * button, and every menu item other than today goes to an EmployeeSelector.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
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

import java.util.Calendar;
import java.util.HashMap;

import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.salon.schedule.MasterList;
import utils.AppUtils;
import employee2.EmployeeSelector;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.HorizontalDatePicker;

public class CalendarFragment3 extends NetworkAwareActivity {
    /**
     * Day shown at page 500; every page date and cache entry is computed from it, so changing it
     * requires clearing calendarCache and installing a new adapter.
     */
    public Calendar baseDate;
    public DaysPagerAdapter daysAdapter;
    public ViewPager daysPager;
    public HorizontalDatePicker datePicker;
    public TextView employeeLabel;
    public EmployeeSelector menuHelper;
    public View actionBarView;
    public View newSessionButton;
    /**
     * Maps page position to Calendar and is filled lazily by getDayCalendar; entries are valid
     * only for the current baseDate.
     */
    public HashMap<Integer, Calendar> calendarCache = new HashMap<>();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        setupTodayIcon(menu);
        // menuHelper is created on first need, here or in onOptionsItemSelected, with the same
        // arguments.
        if(menuHelper == null) menuHelper = new EmployeeSelector(this, false);
        menuHelper.checkInitialized();
        updateActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar_today, container, false);
        // Inflated with no parent so that updateActionBar can attach it as the action bar's custom
        // view.
        actionBarView = inflater.inflate(R.layout.action_bar_calendar_layout, null);
        employeeLabel = (TextView) rootView.findViewById(R.id.selected_master);
        datePicker = (HorizontalDatePicker) rootView.findViewById(R.id.date_picker);
        datePicker.setOnDateChangedListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                selected.set(year, month, dayOfMonth);

                // Example: a shift of 10 gives page 510 and an animated scroll; a shift of -600
                // gives -100, which is outside 0..999, so the pager is rebuilt with the selected
                // day as page 500.
                int shift = AppUtils.daysBetween(baseDate, selected);
                int rightPosition = shift + 500;
                GlobalData gd = GlobalData.getInstance();
                gd.setSelectedDate(selected);
                if(rightPosition < 0 || rightPosition >= 1000)
                {
                    daysAdapter = new DaysPagerAdapter(getChildFragmentManager());
                    baseDate = selected;
                    calendarCache.clear();
                    daysPager.setAdapter(daysAdapter);
                    daysPager.setCurrentItem(500, false);
                } else {
                    daysPager.setCurrentItem(rightPosition, true);
                }
            }
        });
        daysPager = (ViewPager) rootView.findViewById(R.id.days_pager);
        daysPager.setAdapter(daysAdapter);
        daysPager.setCurrentItem(500, false);
        daysPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Past the halfway point, the incoming page's date is shown. Alpha is |offset -
                // 0.5| * 2: offset 0 gives 1, 0.5 gives 0, and 0.75 gives 0.5 with the next page's
                // date, so the picker text fades out and back in as the date changes.
                if(positionOffset > 0.5f)
                    position++;
                Calendar date = getDayCalendar(position);
                float textAlpha = Math.abs(Math.abs(positionOffset) - 0.5f)*2;
                datePicker.setTextAlpha(textAlpha);
                datePicker.setDate(date.getTime());
            }

            @Override
            public void onPageSelected(int position) {
                // A settled page becomes the shared selected date, and the picker follows it.
                Calendar date = getDayCalendar(position);
                GlobalData gd = GlobalData.getInstance();
                gd.setSelectedDate(date);
                datePicker.setDate(date.getTime());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        newSessionButton = actionBarView.findViewById(R.id.new_session_button);
        newSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SessionActivity.class);
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });

        employeeLabel.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_today) {
            Calendar today = Calendar.getInstance();
            GlobalData gd = GlobalData.getInstance();
            Calendar selected = gd.getSelectedDay();
            int day = today.get(Calendar.DAY_OF_MONTH);
            int month = today.get(Calendar.MONTH);
            int year = today.get(Calendar.YEAR);
            // Nothing happens when the shared selected day is already today by day, month and
            // year.
            if(          selected.get(Calendar.DAY_OF_MONTH) != day
                      || selected.get(Calendar.MONTH) != month
                      || selected.get(Calendar.YEAR) != year) {
                // If today lies outside the current 1000 pages, the adapter is rebuilt around
                // today and the shared date and picker are set directly; otherwise only the pager
                // jumps, without animation.
                int todayPosition = AppUtils.daysBetween(baseDate, today) + 500;
                if(todayPosition < 0 || todayPosition >= 1000) {
                    daysAdapter = new DaysPagerAdapter(getChildFragmentManager());
                    baseDate = today;
                    calendarCache.clear();
                    gd.setSelectedDate(today);
                    daysPager.setAdapter(daysAdapter);
                    datePicker.setDate(today.getTime());
                    todayPosition = 500;
                }
                daysPager.setCurrentItem(todayPosition, false);
            }

            return true;
        }
        // Switch account runs ensureInitialized and then, like every item other than today, falls
        // through to menuHelper and the super call.
        if (item.getItemId() == R.id.action_switch_account) {
            ensureInitialized();
        }
        if(menuHelper == null) menuHelper = new EmployeeSelector(this, false);
        menuHelper.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState mode) {
        switch (mode) {
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the call through o4.c.b() in onDetach, which runs before super.onDetach, so
        // the two bracket the time the fragment is attached.
        o4.c.b().k(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseDate = Calendar.getInstance();
        // Built before onCreateView, which installs it on the pager; baseDate must be set first
        // because getItem clones it.
        daysAdapter = new DaysPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate rebuilds both, so the next creation starts again from the current day.
        baseDate = null;
        daysAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // updateActionBar returns early once actionBarView is null.
        actionBarView = null;
        daysPager = null;
        datePicker = null;
    }

    @Override
    public void onDetach() {
        o4.c.b().n(this);
        super.onDetach();
    }

    public void onEventMainThread(MasterList paramMasterList) {
        // Fills the label using the employee_selected format and the name of GlobalData's selected
        // master; the label itself is set to GONE in onCreateView.
        employeeLabel.setText(getString(R.string.employee_selected, new Object[]{GlobalData.getInstance().getSelectedMaster().getName()}));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
        GlobalData gd = GlobalData.getInstance();
        Calendar selected = gd.getSelectedDay();

        // Re-syncs the pager with the shared selected day on every resume, using the same page
        // arithmetic and rebuild rule as the picker but jumping without animation.
        int shift = AppUtils.daysBetween(baseDate, selected);
        int rightPosition = shift + 500;

        if(rightPosition < 0 || rightPosition >= 1000) {
            daysAdapter = new DaysPagerAdapter(getChildFragmentManager());
            baseDate = selected;
            calendarCache.clear();
            daysPager.setAdapter(daysAdapter);
            daysPager.setCurrentItem(500, false);
        } else {
            daysPager.setCurrentItem(rightPosition, false);
        }

        datePicker.setDate(selected.getTime());
    }

    public void updateActionBar() {
        // Returns when there is no activity or action bar, before onCreateView has made
        // actionBarView, or after onDestroyView clears it.
        if(getActivity() == null || getActivity().getActionBar() == null || actionBarView == null)
            return;
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.title_calendar);

        // A wrap-content custom view, aligned right and centred vertically beside the title; the
        // month label inside it is hidden.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        actionBar.setCustomView(actionBarView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        TextView tvMonth = (TextView)actionBarView.findViewById(R.id.tv_month);
        tvMonth.setVisibility(View.GONE);
    }

    public final class DaysPagerAdapter extends FragmentStatePagerAdapter {

        public DaysPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment f = new TodayEventsFragment();
            Bundle args = new Bundle();
            // Cloned so that adding days never moves baseDate. Example: page 497 gets baseDate
            // minus 3 days, passed on as date_millis.
            Calendar date = (Calendar)baseDate.clone();
            date.add(Calendar.DAY_OF_YEAR, position-500);
            args.putLong("date_millis", date.getTimeInMillis());
            f.setArguments(args);
            return f;
        }

        @Override
        public final int getCount() {
            //1000 дней вокруг базовой даты. Если выходим за этот период, то пересоздаем адаптер
            return 1000;
        }
    }

    public Calendar getDayCalendar(int position) {
        // Example: page 503 first clones baseDate and adds 3 days, and later calls return that
        // same Calendar, so a caller that modifies it changes the cached day.
        Calendar dayCalendar = calendarCache.get(position);
        if(dayCalendar == null) {
            dayCalendar = (Calendar) baseDate.clone();
            dayCalendar.add(Calendar.DAY_OF_YEAR, position - 500);
            calendarCache.put(position, dayCalendar);
        }
        return dayCalendar;
    }
}
