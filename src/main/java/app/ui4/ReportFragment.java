/*
 * Shows an income report for a day, week, month or year. Each of the four segment buttons computes
 * start and end calendars from the current date and calls loadPeriod. loadPeriod keeps the period
 * picker in step and replaces the child IncomeReportFragment with arguments holding the start and
 * an inclusive end. Moving the picker calls loadPeriod with the current mode. onCreate must set
 * childFragmentManager and the EmployeeSelector before the view loads its first period or the menu
 * is used.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import a1.UserRoles;
import utils.AppUtils;
import employee2.EmployeeSelector;
import actions.ActivityResultAction;
import app.listener.OnPeriodChangedListener;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.FontedTextView;
import ru.dalvetix.view.HorizontalPeriodPickerView;

public class ReportFragment extends BaseScreenFragment implements View.OnClickListener {

    public Button dayButton;
    public Button weekButton;
    public Button monthButton;
    public Button yearButton;
    public FragmentManager childFragmentManager;
    /**
     * The mode currently shown; loadPeriod updates it, and onClick skips reloading when the tapped
     * segment already matches it.
     */
    public HorizontalPeriodPickerView.PeriodMode periodMode = HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_DAY;
    public HorizontalPeriodPickerView periodPicker;
    public EmployeeSelector menuHandler;
    /**
     * Replaced with new calendars on every segment click.
     */
    public Calendar periodStart = androidx.lifecycle.AppLocale.instance.newCalendar();
    public Calendar periodEnd = androidx.lifecycle.AppLocale.instance.newCalendar();

    public TextView selectedMasterView;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ActionBar actionBar = getActivity().getActionBar();
        // Without an action bar nothing is changed, including the custom-view flag below.
        if (actionBar == null) {
            return;
        }

        // Only when h() returns true is a green clickable label added that opens the pro version.
        if (androidx.lifecycle.AppLocale.instance.h()) {
            FontedTextView tv = new FontedTextView(getActivity());
            SpannableString ss = new SpannableString(getString(R.string.profile_pro_version));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    AppUtils.openProVersion(getActivity());
                }
            };
            // Both spans cover the whole string, so a tap anywhere on the label opens it.
            ss.setSpan(clickableSpan, 0, ss.length(), 0);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, ss.length(), 0);
            tv.setText(ss);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            layoutParams.setMargins(0, 0, AppUtils.dpToPx(16.0F, getActivity()), 0);
            tv.setLayoutParams(layoutParams);
            tv.setTextColor(getResources().getColor(R.color.main_green));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            actionBar.setCustomView(tv);
        }
        // Set whenever an action bar exists, whether or not a custom view was set above.
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Each click starts again from new calendars, so the period is always the current day,
        // week, month or year, not one the picker had moved to.
        periodStart = androidx.lifecycle.AppLocale.instance.newCalendar();
        periodEnd = androidx.lifecycle.AppLocale.instance.newCalendar();

        switch (v.getId()) {
            case R.id.btn_segment_day:
                dayButton.setSelected(true);
                weekButton.setSelected(false);
                monthButton.setSelected(false);
                yearButton.setSelected(false);

                // The day period runs from start to exactly one day later.
                periodEnd.add(Calendar.DATE, 1);
                // Tapping the segment already active only updates the button states: periodStart
                // and periodEnd are still reset, but nothing is reloaded.
                if (periodMode == HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_DAY) {
                    return;
                }
                this.loadPeriod(HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_DAY,
                        periodStart.getTimeInMillis(), periodEnd.getTimeInMillis());
                break;

            case R.id.btn_segment_week:
                dayButton.setSelected(false);
                weekButton.setSelected(true);
                monthButton.setSelected(false);
                yearButton.setSelected(false);

                // 2 is Calendar.MONDAY. With Monday as the first day of the week, this is the
                // Monday on or before the day in every locale. For example, Mon 3 to Mon 10 is
                // shown as ending Sun 9.
                periodStart.setFirstDayOfWeek(Calendar.MONDAY);
                periodStart.set(Calendar.DAY_OF_WEEK, 2);
                // Cloning lets end be advanced without changing start.
                periodEnd = (Calendar) periodStart.clone();
                periodEnd.add(Calendar.WEEK_OF_YEAR, 1);
                if (periodMode == HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_WEEK) {
                    return;
                }
                this.loadPeriod(HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_WEEK,
                        periodStart.getTimeInMillis(), periodEnd.getTimeInMillis());
                break;

            case R.id.btn_segment_month:
                dayButton.setSelected(false);
                weekButton.setSelected(false);
                monthButton.setSelected(true);
                yearButton.setSelected(false);

                // Example: on 15 March start becomes 1 March and end 1 April, which loadPeriod
                // reports as 1 March to 31 March.
                periodStart.set(Calendar.DATE, 1);
                periodEnd = (Calendar) periodStart.clone();
                periodEnd.add(Calendar.MONTH, 1);
                if (periodMode == HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_MONTH) {
                    return;
                }
                this.loadPeriod(HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_MONTH,
                        periodStart.getTimeInMillis(), periodEnd.getTimeInMillis());
                break;

            case R.id.btn_segment_year:
                dayButton.setSelected(false);
                weekButton.setSelected(false);
                monthButton.setSelected(false);
                yearButton.setSelected(true);

                // Start becomes 1 January of this year and end 1 January of the next.
                periodStart.set(Calendar.DAY_OF_YEAR, 1);
                periodEnd = (Calendar) periodStart.clone();
                periodEnd.add(Calendar.YEAR, 1);
                if (periodMode == HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_YEAR) {
                    return;
                }
                this.loadPeriod(HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_YEAR,
                        periodStart.getTimeInMillis(), periodEnd.getTimeInMillis());
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report, container, false);
        periodPicker = (HorizontalPeriodPickerView) v.findViewById(R.id.period_picker);
        // Moving the picker keeps the current mode and changes only the period.
        periodPicker.setOnPeriodChangedListener(new OnPeriodChangedListener() {
            @Override
            public void onPeriodChanged(long start, long end) {
                // Converting through Calendar leaves the millisecond values unchanged.
                Calendar cStart = Calendar.getInstance();
                cStart.setTimeInMillis(start);
                Calendar cEnd = Calendar.getInstance();
                cEnd.setTimeInMillis(end);
                loadPeriod(periodMode, cStart.getTime().getTime(),
                        cEnd.getTime().getTime());
            }
        });
        dayButton = (Button) v.findViewById(R.id.btn_segment_day);
        weekButton = (Button) v.findViewById(R.id.btn_segment_week);
        monthButton = (Button) v.findViewById(R.id.btn_segment_month);
        yearButton = (Button) v.findViewById(R.id.btn_segment_year);

        selectedMasterView = (TextView) v.findViewById(R.id.selected_master);
        // With no current user the label is left as laid out. An owner with a business sees the
        // selected masters' names joined by commas, and anyone else has the label hidden.
        if (GlobalData.getInstance().getCurrentUser() != null) {
            if (UserRoles.isOwner() && GlobalData.getInstance().getBusiness() != null) {
                selectedMasterView.setText(getString(R.string.employee_selected,
                        AppUtils.join(AppUtils.mapItems(EmployeeSelector.loadSelectedMasters(getActivity(), false),
                                SwitchFunction.MASTER_NAME), ", ")));
            } else {
                selectedMasterView.setVisibility(View.GONE);
            }
        }

        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
        // The screen opens on the current month, computed the same way as in the month segment.
        periodStart.set(Calendar.DATE, 1);
        periodEnd = (Calendar) periodStart.clone();
        periodEnd.add(Calendar.MONTH, 1);
        // loadPeriod sets periodMode to month here, so a later tap on the month button does not
        // reload.
        loadPeriod(HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_MONTH, periodStart.getTimeInMillis(),
                periodEnd.getTimeInMillis());
        dayButton.setSelected(false);
        weekButton.setSelected(false);
        monthButton.setSelected(true);
        yearButton.setSelected(false);
        return v;
    }

    /**
     * Stores the mode, moves the picker to the period and replaces the child report with a new
     * IncomeReportFragment. It uses childFragmentManager, so it cannot run before onCreate.
     */
    public final void loadPeriod(HorizontalPeriodPickerView.PeriodMode mode, long start, long end) {
        periodMode = mode;
        periodPicker.setPeriod(start, end);
        periodPicker.setMode(mode);
        // Example: an end of 1 April becomes 31 March at the same time of day; when start equals
        // end, end is passed unchanged.
        if (start != end) {
            // the report takes an inclusive end day
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(end);
            c.add(Calendar.DAY_OF_YEAR, -1);
            end = c.getTimeInMillis();
        }
        Fragment profitFragment = new IncomeReportFragment();
        Bundle args = new Bundle();
        args.putLong("arg_period_start", start);
        args.putLong("arg_period_end", end);
        profitFragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // replace removes the previous report, so only one is shown in the container.
        transaction.replace(R.id.fragments_container_report, profitFragment, null);
        transaction.commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits of the request code are passed to the selector.
        menuHandler.onActivityResult(requestCode & 0xffff, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        // Both are created here, before onCreateView, onCreateOptionsMenu, onOptionsItemSelected
        // and onActivityResult use them.
        menuHandler = new EmployeeSelector(this, new ActivityResultAction(this, 27));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The selector is checked before the base menu is built.
        menuHandler.checkInitialized();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to the selector first, then to the base class, whose result is returned.
        menuHandler.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }
}
