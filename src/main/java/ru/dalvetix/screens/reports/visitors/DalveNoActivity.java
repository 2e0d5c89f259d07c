/*
 * Shows a paged visitors report in which each page covers one week, month, year or custom
 * interval, and the pager's middle position is the current period. The segment buttons and the two
 * result screens (the interval picker and the filter screen) set activity state: selectedSegment,
 * customStart/customEnd, typeFilters and groupFilters. They then jump the pager to the middle
 * position, have the adapter rebuild its pages, and post a DalveNoRefreshTask. ReportPagerAdapter
 * reads that state each time it builds a page, turning it into the date range and filter arguments
 * of a new DalveNoPageFragment. It keeps weak references so that a selected page can be told to
 * load its report.
 */
package ru.dalvetix.screens.reports.visitors;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.AppLocale;
import androidx.viewpager.widget.ViewPager;

import dalveno.DalveNoPageFragment;
import dalveno.DalveNoRefreshTask;

import com.activeandroid.query.Select;

import strings.StringUtils;
import utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import predicates.FilterDispatcher;
import mappers.Mappers;
import app.sync.ActionFilters;
import app.ui4.MultiFunction;
import app.ui4.SwitchFunction;
import employee2.EmployeeSelector;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.view.FontedTextView;

public class DalveNoActivity extends BaseOfflineActivity implements View.OnClickListener {
    public static final int NONE = 0;

    public LinearLayout segmentContainer;
    public View prevDayButton;
    public View nextDayButton;
    public View weekButton;
    public View monthButton;
    public View yearButton;
    public View customButton;
    public TextView filterLabel;
    public ViewPager pager;

    /**
     * Holds the view id of the chosen segment button, not an index; ReportPagerAdapter.getItem
     * switches on it, and it is kept as is when the interval screen is cancelled.
     */
    public int selectedSegment;

    public DalveNoActivity.ReportPagerAdapter pagerAdapter;

    /**
     * Report type keys as returned by GroupFilterActivity (from_marketplace, blocked, passive);
     * the list is replaced as a whole, not merged, when the filter screen returns.
     */
    public ArrayList<String> typeFilters = new ArrayList<>();
    /**
     * Groups chosen on the filter screen, rebuilt from the database by id; pages receive only
     * their ids.
     */
    public ArrayList<CustomerGroup> groupFilters = new ArrayList<>();

    /**
     * Bounds of the custom interval. Both stay null until the interval screen first returns
     * RESULT_OK, which is also the only way the custom segment gets selected, so getItem can use
     * them whenever that segment is active.
     */
    public Date customStart;
    public Date customEnd;

    /**
     * Up navigation closes the screen; every other item is left unhandled by returning false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();
        setContentView(R.layout.fragment_report_visitors);
        setupActionBar(getString(R.string.report_visitors));

        ActionBar actionBar = getActionBar();
        // Without an action bar the method returns here, so the views, listeners and pager below
        // are set up only when getActionBar() is non-null.
        if (actionBar == null) {
            return;
        }
        // Only when AppLocale.instance.h() is true does the action bar get a green label whose tap
        // opens the upgrade screen through AppUtils.openUpgrade.
        if (AppLocale.instance.h()) {
            FontedTextView profileView = new FontedTextView(this);
            SpannableString text = new SpannableString(getString(R.string.profile_pro_version));
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppUtils.openUpgrade(DalveNoActivity.this);
                }
            }, 0, text.length(), 0);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, text.length(), 0);
            profileView.setText(text);
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
            // would show but not react.
            profileView.setMovementMethod(LinkMovementMethod.getInstance());
            //noinspection deprecation
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            lp.setMargins(0, 0, AppUtils.dpToPx(16, this), 0);
            profileView.setLayoutParams(lp);
            profileView.setTextColor(getResources().getColor(R.color.main_green));
            profileView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            actionBar.setCustomView(profileView);
        }
        actionBar.setDisplayShowCustomEnabled(true);

        prevDayButton = findViewById(R.id.btn_prev_day);
        nextDayButton = findViewById(R.id.btn_next_day);
        segmentContainer = (LinearLayout) findViewById(R.id.segment_control_container);
        weekButton = findViewById(R.id.btn_segment_week);
        monthButton = findViewById(R.id.btn_segment_month);
        yearButton = findViewById(R.id.btn_segment_year);
        customButton = findViewById(R.id.btn_segment_custom);

        pager = (ViewPager) findViewById(R.id.pager);
        filterLabel = ((TextView) findViewById(R.id.filter));

        // All seven views route to onClick, which dispatches on the view id.
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        filterLabel.setOnClickListener(this);

        TextView masterButton = (TextView) findViewById(R.id.selected_master);
        // The employee label is filled only when there is an account, an organization and the
        // employee filter is enabled. With an account but no filter it is hidden, and without an
        // account the layout's own text stays.
        if (GlobalData.getInstance().getAccount() != null) {
            if (StringUtils.isEmployeeFilterEnabled() && GlobalData.getInstance().getOrganization() != null) {
                TextView masterView = (TextView) findView(R.id.selected_master);
                masterView.setText(getString(R.string.employee_selected, AppUtils.join(AppUtils.map(EmployeeSelector.loadSelectedMasters(this, false), MultiFunction.MASTER_NAME_ALT), ", ")));
            } else {
                masterButton.setVisibility(View.GONE);
            }
        }
        pagerAdapter = new DalveNoActivity.ReportPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Selecting a page asks its fragment, if the adapter still holds a live reference to it,
        // to load its report; a page that was never built or has been collected is skipped.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onPageSelected(int position) {
                DalveNoPageFragment fragment = pagerAdapter.getCachedFragment(position);
                if (fragment != null) {
                    fragment.loadReport();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Starts on the week segment, which also puts the pager on the current week at position
        // 500.
        selectSegment(R.id.btn_segment_week);
    }

    /**
     * Request code 1453 comes from IntervalSelectionActivity.start. On RESULT_OK the returned
     * millisecond bounds become the custom interval and the custom segment is selected. Otherwise
     * the current segment is selected again, which still rebuilds the pages and moves the pager
     * back to position 500.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1453) {
            int nextSegment;
            if (resultCode == Activity.RESULT_OK) {
                // The 0 default would give the epoch, but the interval screen puts both extras
                // whenever it returns RESULT_OK.
                customStart = new Date(data.getLongExtra(IntervalSelectionActivity.EXTRA_START, 0));
                customEnd = new Date(data.getLongExtra(IntervalSelectionActivity.EXTRA_END, 0));
                nextSegment = R.id.btn_segment_custom;
            } else {
                nextSegment = selectedSegment;
            }
            selectSegment(nextSegment);
        }
        // Request code 1674 comes from the filter click in onClick; a cancelled filter screen
        // leaves the filters and pages as they were.
        if (requestCode == 1674 && resultCode == Activity.RESULT_OK) {
            typeFilters = data.getStringArrayListExtra(GroupFilterActivity.EXTRA_TYPES);
            ArrayList<Integer> groupFilterIds = data.getIntegerArrayListExtra(GroupFilterActivity.EXTRA_GROUPS);
            // The returned ids are mapped back to CustomerGroup objects by loading every stored
            // group and keeping those for which AppUtils.findFirst returns a value from the id
            // list. The result follows database order, and ids with no stored group are dropped.
            List<CustomerGroup> userCustomerGroups = new Select().from(CustomerGroup.class).execute();
            ArrayList<CustomerGroup> customerGroups = new ArrayList<>();
            if (userCustomerGroups != null) {
                for (CustomerGroup group : userCustomerGroups) {
                    Integer filterId = AppUtils.findFirst(groupFilterIds, new FilterDispatcher(group, 7));
                    if (filterId != null) {
                        customerGroups.add(group);
                    }
                }
            }
            groupFilters = customerGroups;
            // Builds the filter label: type names joined by commas, then a line break only when
            // groups follow, then the groups caption and group names. For example, types [blocked,
            // passive] with one group A give entries 1 and 2 of report_from_marketplace, a
            // newline, then the groups string, a colon and A.
            StringBuilder filterString = new StringBuilder();
            if (!typeFilters.isEmpty()) {
                String[] typeNamesStrings = getResources().getStringArray(R.array.report_from_marketplace);
                for (String type : typeFilters) {
                    String typeString;
                    // The keys map to indices 0, 1 and 2 of report_from_marketplace, the same
                    // pairing GroupFilterActivity uses; an unknown key contributes an empty name.
                    switch (type) {
                        case "from_marketplace":
                            typeString = typeNamesStrings[0];
                            break;
                        case "blocked":
                            typeString = typeNamesStrings[1];
                            break;
                        case "passive":
                            typeString = typeNamesStrings[2];
                            break;
                        default:
                            typeString = "";
                            break;
                    }
                    if (filterString.length() != 0) {
                        filterString.append(", ");
                    }
                    filterString.append(typeString);
                }
                if (!groupFilters.isEmpty()) {
                    filterString.append("\n");
                }
            }
            if (!groupFilters.isEmpty()) {
                filterString.append(getString(R.string.groups));
                filterString.append(": ");
                filterString.append(AppUtils.joinDefault(AppUtils.map(groupFilters, ActionFilters.CUSTOMER_GROUP_NAME_MAPPER)));
            }
            // With no filters at all, the label falls back to the plain filters caption.
            if (filterString.length() == 0) {
                filterLabel.setText(R.string.filters);
            } else {
                filterLabel.setText(filterString.toString());
            }
            // Same rebuild as selectSegment: back to the current period, recreate every page with
            // the new filters, then post a refresh task with argument 1 instead of 0. The employee
            // label is reloaded in between because the filter screen can save a new master
            // selection.
            pager.setCurrentItem(500, false);
            pagerAdapter.notifyDataSetChanged();
            ((TextView) findView(R.id.selected_master)).setText(getString(R.string.employee_selected, AppUtils.join(AppUtils.map(EmployeeSelector.loadSelectedMasters(this, false), SwitchFunction.MASTER_NAME), ", ")));
            pager.post(new DalveNoRefreshTask(this, 1));
        }
        // The base class still sees every result, including the two request codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the given segment button as the only selected child of segmentContainer and rebuilds
     * the pager for it. The id must belong to a view in this layout, since the view found for it
     * is used directly.
     */
    public void selectSegment(int selectedId) {
        selectedSegment = selectedId;
        for (int i = 0; i < segmentContainer.getChildCount(); i++) {
            segmentContainer.getChildAt(i).setSelected(false);
        }
        View view = findViewById(selectedId);
        view.setSelected(true);
        // Order matters: selectedSegment is set first so the pages recreated by
        // notifyDataSetChanged use the new period. Because getItemPosition always returns
        // POSITION_NONE, every existing page is replaced rather than reused.
        pager.setCurrentItem(500, false);
        pagerAdapter.notifyDataSetChanged();
        // Posted to the pager so it runs on a later pass of the main thread's queue, after this
        // method and the adapter update have returned.
        pager.post(new DalveNoRefreshTask(this, 0));
    }

    @Override
    public void onClick(View view) {
        // Period buttons switch segments at once. The custom button opens the interval screen with
        // the current custom bounds (none the first time) and the segment only switches once that
        // screen returns.
        switch (view.getId()) {
            case R.id.btn_segment_week:
            case R.id.btn_segment_month:
            case R.id.btn_segment_year:
                selectSegment(view.getId());
                return;
            case R.id.btn_segment_custom:
                IntervalSelectionActivity.start(this, getString(R.string.action_interval_switch_interval), customStart, customEnd);
                return;
            // Previous and next move one period with animation; ViewPager keeps the index within 0
            // to 999.
            case R.id.btn_prev_day:
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                return;
            case R.id.btn_next_day:
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                return;
            // The filter screen gets the current type keys and group ids so it opens with them
            // checked.
            case R.id.filter: {
                Intent intent = new Intent(this, GroupFilterActivity.class);
                intent.putExtra(GroupFilterActivity.EXTRA_TYPES, typeFilters);
                intent.putExtra(GroupFilterActivity.EXTRA_GROUPS, AppUtils.map(groupFilters, Mappers.CUSTOMER_GROUP_ID));
                startActivityForResult(intent, 1674);
                break;
            }
        }
    }

    /**
     * Produces the report pages, computing each page's dates from the outer activity's state at
     * the moment that page is built.
     */
    public final class ReportPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references by position, filled in getItem, so the activity can reach built pages
         * without keeping them alive after the pager drops them; an entry is overwritten when its
         * position is built again.
         */
        public HashMap<Integer, WeakReference<DalveNoPageFragment>> fragmentRefs = new HashMap<>();

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /** The page shown at the position, while it is still alive. */
        public DalveNoPageFragment findFragment(int position) {
            WeakReference<DalveNoPageFragment> ref = fragmentRefs.get(position);
            return ref == null ? null : ref.get();
        }

        /**
         * Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and rebuild
         * all pages, which is how segment and filter changes reach pages already on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Builds the range for one page: set the start of the current period, shift it by position
         * minus 500 periods, then derive the end.
         */
        @Override
        public Fragment getItem(int position) {
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            // Weeks are the default step unit; the custom segment does not use increment.
            int increment = Calendar.WEEK_OF_YEAR;
            switch (selectedSegment) {
                case R.id.btn_segment_week:
                    // With Monday as the first day of the week, this is the Monday on or before
                    // today in every locale.
                    startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                    startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    break;
                case R.id.btn_segment_month:
                    startCalendar = AppUtils.startOfMonth(startCalendar);
                    startCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    increment = Calendar.MONTH;
                    break;
                case R.id.btn_segment_year:
                    startCalendar = AppUtils.startOfYear(startCalendar);
                    startCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    increment = Calendar.YEAR;
                    break;
                case R.id.btn_segment_custom:
                    // Custom pages start from the stored bounds, so customStart and customEnd must
                    // be non-null here.
                    startCalendar.setTime(customStart);
                    endCalendar.setTime(customEnd);
                    break;
            }
            // Position 500 shows the current period; each neighbouring page shifts it by one period.
            if (selectedSegment != R.id.btn_segment_custom) {
                // For example, on the week segment at position 499 the start moves back one week
                // to the previous Monday. The end becomes that Monday plus one week minus one day,
                // the Sunday, at the same time of day as the start.
                startCalendar.add(increment, position - 500);
                endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
                endCalendar.add(increment, 1);
                endCalendar.add(Calendar.DAY_OF_YEAR, -1);
            } else {
                // Custom pages move both ends by a multiple of the count from
                // AppUtils.daysBetween. If that count is 7, position 501 shifts the interval 7
                // days later and position 498 shifts it 14 days earlier.
                int days = (position - 500) * AppUtils.daysBetween(startCalendar, endCalendar);
                startCalendar.add(Calendar.DAY_OF_YEAR, days);
                endCalendar.add(Calendar.DAY_OF_YEAR, days);
            }

            ArrayList<String> types = typeFilters;
            // Groups reach the page as ids only.
            ArrayList<Integer> groupIds = AppUtils.map(groupFilters, Mappers.CUSTOMER_GROUP_ID);
            boolean customInterval = selectedSegment == R.id.btn_segment_custom;
            DalveNoPageFragment dalveNoPageFragment = new DalveNoPageFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("date_millis_start", startCalendar.getTimeInMillis());
            bundle.putLong("date_millis_end", endCalendar.getTimeInMillis());
            bundle.putStringArrayList("type", types);
            bundle.putIntegerArrayList("groups", groupIds);
            // The flag is written only for custom pages; other pages simply lack the key.
            if (customInterval) {
                bundle.putBoolean("custom_interval", true);
            }
            dalveNoPageFragment.setArguments(bundle);
            // Registered here so that onPageSelected can later find this page through
            // getCachedFragment.
            fragmentRefs.put(position, new WeakReference<>(dalveNoPageFragment));
            return dalveNoPageFragment;
        }

        @Override
        public int getCount() {
            // With the current period at 500, the pager offers 500 earlier and 499 later periods.
            return 1000;
        }

        /**
         * Does the same lookup as findFragment, returning null when the position was never built
         * or its fragment has been collected.
         */
        public DalveNoPageFragment getCachedFragment(int position) {
            if (fragmentRefs.get(position) == null) {
                return null;
            }
            return fragmentRefs.get(position).get();
        }
    }
}
