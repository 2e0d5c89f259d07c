/*
 * Hosts a calendar screen with a row of four segment buttons (today, day, week, month) over one
 * container. The container holds four child fragments, all added hidden, and only one of them is
 * shown at a time. The static viewMode keeps the chosen view across every instance: initViews
 * reads it to post a click on the matching button, and onClick writes it back as 1 to 4. While the
 * fragment is resumed, a local broadcast receiver takes a date, stores it in GlobalData and calls
 * showSelectedFragment, which always switches to the day view. Detaching sets the shared
 * CalendarRefreshState flag.
 */
package app.ui4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.List;

import config.AppConfig;
import app.calendar.sync.GoogleCalendarSync;
import app.connectivity.NetworkAwareActivity;
import app.screens.CalendarRefreshState;
import app.ui3.BindingFragment;
import d.BaseViewHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import enums.ArrayFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import utils.AppUtils;

/**
 * currentFragment must point at the one visible child, because every switch hides it before
 * showing the next one.
 */
public class CalendarFragment extends BindingFragment<CalendarFragment.CalendarViewHolder>
        implements View.OnClickListener {

    /**
     * Static, so it is shared by all instances. After a click, 1 to 4 follow the button order
     * (today, day, week, month), and showSelectedFragment sets 2. initViews sets 5 while its
     * posted click is pending, and the date receiver ignores any value outside 1 to 4.
     */
    public static int viewMode = 2;

    /**
     * Set in initViews and used by init and by every switch to build transactions, so it must be
     * assigned before init runs.
     */
    public FragmentManager fragmentManager;

    public CalendarFragment3 listFragment;
    public CalendarDayFragment dayFragment;
    public CalendarWeekFragment weekFragment;
    public CalendarFragment2 monthFragment;
    /**
     * The child now visible, or null before the first switch.
     */
    public NetworkAwareActivity currentFragment;

    /**
     * Registered in onResume and unregistered in onPause, so dates are taken only between those
     * two calls.
     */
    public DateChangeReceiver dateReceiver = new DateChangeReceiver();

    @Override
    public final BaseViewHolder createBinding(LayoutInflater inflater, ViewGroup container) {
        return new CalendarViewHolder(inflater.inflate(R.layout.fragment_calendar, container, false));
    }

    @Override
    public final void initViews(View view) {

        getActivity().getActionBar().show();

        binding.todayButton.setOnClickListener(this);
        binding.dayButton.setOnClickListener(this);
        binding.weekButton.setOnClickListener(this);
        binding.monthButton.setOnClickListener(this);
        // Clicks on the banner itself reach onClick but match neither the close branch nor any
        // button, so they do nothing.
        binding.onboardingView.setOnClickListener(this);
        binding.closeView.setOnClickListener(this);

        fragmentManager = getChildFragmentManager();

        // The stored viewMode is mapped through ArrayFactory.ordinal to pick which button gets a
        // posted click. A result that matches no case leaves every child hidden and viewMode
        // unchanged.
        switch (ArrayFactory.ordinal(viewMode)) {
            case 0: {
                // 5 marks a pending selection, and the posted onClick replaces it with the real
                // mode.
                viewMode = 5;
                Button button = binding.todayButton;
                // Shown once init() has added the child views.
                button.post(() -> onClick(button));
                break;
            }
            case 1: {
                viewMode = 5;
                Button button = binding.dayButton;
                // Shown once init() has added the child views.
                button.post(() -> onClick(button));
                break;
            }
            case 2: {
                viewMode = 5;
                Button button = binding.weekButton;
                // Shown once init() has added the child views.
                button.post(() -> onClick(button));
                break;
            }
            case 3: {
                viewMode = 5;
                Button button = binding.monthButton;
                // Shown once init() has added the child views.
                button.post(() -> onClick(button));
                break;
            }
        }
    }

    @Override
    public final void onDetach() {

        // Each link in the chain is checked because at detach time the activity, its action bar or
        // the custom view may be absent.
        if (getActivity() != null && getActivity().getActionBar() != null &&
                getActivity().getActionBar().getCustomView() != null) {
            // Hides the new-session button in the host's action bar once this screen leaves.
            View button = getActivity().getActionBar().getCustomView().findViewById(R.id.new_session_button);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }

        // Raises the shared refresh flag so the next reader of CalendarRefreshState sees that a
        // refresh is needed.
        CalendarRefreshState.INSTANCE.setRefreshNeeded(true);
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The children go into fragments_container, which exists only once this fragment's view
        // has been created.
        init();
    }

    /**
     * Creates a fresh instance of each of the four views and adds them all, hidden, in one
     * transaction. A later switch is then just a hide plus a show, with nothing re-created.
     * commitAllowingStateLoss lets this run even after state has been saved, though the change can
     * then be lost on restore.
     */
    private void init() {

        listFragment = new CalendarFragment3();
        dayFragment = new CalendarDayFragment();
        weekFragment = new CalendarWeekFragment();
        monthFragment = new CalendarFragment2();

        final FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(R.id.fragments_container, listFragment, null);
        ft.add(R.id.fragments_container, dayFragment, null);
        ft.add(R.id.fragments_container, weekFragment, null);
        ft.add(R.id.fragments_container, monthFragment, null);

        ft.hide(listFragment);
        ft.hide(dayFragment);
        ft.hide(weekFragment);
        ft.hide(monthFragment);

        ft.commitAllowingStateLoss();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The action string must match the one checked in DateChangeReceiver.onReceive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dateReceiver, new IntentFilter("evtdchngd"));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes every item already in the menu, so this screen shows no options entries.
        menu.clear();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dateReceiver);
    }

    @Override
    public void onClick(View view) {
        // Each segment button records its tracking event before the switch below. closeView and
        // onboardingView record nothing.
        if (view == binding.todayButton) {
            AppConfig.Events.ViewCalendarList.track();
        }
        if (view == binding.dayButton) {
            AppConfig.Events.ViewCalendarDay.track();
        }
        if (view == binding.weekButton) {
            AppConfig.Events.ViewCalendarWeek.track();
        }
        if (view == binding.monthButton) {
            AppConfig.Events.ViewCalendarMonth.track();
        }

        // Close hides the onboarding banner and returns before the switch loop.
        if (view == binding.closeView) {
            binding.onboardingView.setVisibility(View.GONE);
            return;
        }
        // buttons and views are parallel arrays. For example, a tap on weekButton matches i = 2,
        // shows weekFragment and sets viewMode to 3.
        Button[] buttons = {binding.todayButton, binding.dayButton, binding.weekButton, binding.monthButton};
        NetworkAwareActivity[] views = {listFragment, dayFragment, weekFragment, monthFragment};
        for (int i = 0; i < buttons.length; i++) {
            // The null check skips a tap that arrives before init has created the children.
            if (view == buttons[i] && views[i] != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (currentFragment != null) {
                    // Hides the previous child so only one stays visible. On the first switch
                    // there is nothing to hide.
                    transaction.hide(currentFragment);
                }
                transaction.show(views[i]);
                transaction.commitAllowingStateLoss();
                currentFragment = views[i];
                // viewMode runs 1 to 4 in the order of the buttons.
                viewMode = i + 1;
                // Only the tapped button stays selected.
                for (Button button : buttons) {
                    button.setSelected(button == view);
                }
            }
        }
    }

    /**
     * Switches to the day view after a date change. It raises the refresh flag, hides the current
     * child, and creates and adds a hidden day fragment if none exists. It then shows the day
     * fragment, selects only the day button and moves the pager to the stored current date.
     */
    public final void showSelectedFragment() {
        // True only when no day fragment existed on entry, so the pager jump at the end is skipped
        // for a fragment created here.
        boolean dayFragmentCreated = dayFragment == null;

        CalendarRefreshState.INSTANCE.setRefreshNeeded(true);

        if (currentFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            transaction.commitAllowingStateLoss();
        }

        if (dayFragment == null) {
            dayFragment = new CalendarDayFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragments_container, dayFragment, null);
            transaction.hide(dayFragment);
            transaction.commitAllowingStateLoss();
        }

        // The day view is given this fragment's clickListener each time it is shown.
        dayFragment.clickListener = clickListener;
        currentFragment = dayFragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(currentFragment);
        transaction.commitAllowingStateLoss();

        // 2 is the day slot in the 1-to-4 order used by onClick.
        viewMode = 2;

        binding.todayButton.setSelected(false);
        binding.dayButton.setSelected(true);
        binding.weekButton.setSelected(false);
        binding.monthButton.setSelected(false);

        // For example, if daysBetween returns 10, the pager moves to item 2510. The move is made
        // without animation.
        if (!dayFragmentCreated) {
            Calendar calendar = GlobalData.getInstance().getCurrentDate();
            // Pager positions are offset by 2500 from the fragment's base date.
            int position = AppUtils.daysBetween(dayFragment.selectedDate, calendar) + 2500;
            dayFragment.daysPager.setCurrentItem(position, false);
        }
    }

    /**
     * Acts only while viewMode is 1 to 4, so a broadcast that arrives while initViews' posted
     * click is pending (mode 5) is dropped.
     */
    private final class DateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("evtdchngd") &&
                    (viewMode == 4 || viewMode == 2 ||
                            viewMode == 3 || viewMode == 1)) {
                Calendar eventDate = Calendar.getInstance();
                // Each missing extra falls back to today's field. month uses Calendar's zero-based
                // numbering, so January is 0.
                int day = intent.getIntExtra("day", eventDate.get(Calendar.DAY_OF_MONTH));
                int month = intent.getIntExtra("month", eventDate.get(Calendar.MONTH));
                int year = intent.getIntExtra("year", eventDate.get(Calendar.YEAR));
                // set changes only the date fields and keeps the time of day from getInstance.
                eventDate.set(year, month, day);
                GlobalData.getInstance().setCurrentDate(eventDate);

                // The date is stored even when the host is finishing or destroyed, but the
                // fragment switch runs only for a live activity.
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    showSelectedFragment();
                }
            }
        }
    }

    /**
     * Looks up the four segment buttons, the onboarding banner and its close control once for each
     * inflated layout.
     */
    public final class CalendarViewHolder extends BaseViewHolder {

        public Button todayButton;

        public Button dayButton;

        public Button weekButton;

        public Button monthButton;

        public View onboardingView;

        public View closeView;

        public CalendarViewHolder(View view) {
            super(view, 3);

            todayButton = view.findViewById(R.id.btn_segment_today);
            dayButton = view.findViewById(R.id.btn_segment_day);
            weekButton = view.findViewById(R.id.btn_segment_week);
            monthButton = view.findViewById(R.id.btn_segment_month);
            onboardingView = view.findViewById(R.id.onboarding_course);
            ((TextView) onboardingView.findViewById(R.id.onboarding_course_text)).setTypeface(null);
            closeView = view.findViewById(R.id.close);
        }
    }
}
