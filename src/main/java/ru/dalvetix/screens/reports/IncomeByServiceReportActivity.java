/*
 * Shows an income-by-service report as a pager of 1000 pages, one per period. Each page is an
 * OutcomeReportFragment given a start and an end time in milliseconds. The week, month and year
 * buttons set selectedSegment, jump to the middle page 500 and rebuild every page, while the
 * previous and next buttons step one page. Weak references to page fragments let a selected page
 * push the amounts it already holds into its chart. Employee filtering, menu items and activity
 * results go through an EmployeeSelector built at the end of onCreate.
 */
package ru.dalvetix.screens.reports;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.AppLocale;
import androidx.viewpager.widget.ViewPager;

import app.booking.ActionDispatcher;
import employee2.EmployeeSelector;
import utils.AppUtils;
import app.ui4.OutcomeReportFragment;
import app.clicks.SelectorFunction;
import servicereport.IncomeByServiceTracker;
import strings.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.view.FontedTextView;

public class IncomeByServiceReportActivity extends BaseOfflineActivity implements View.OnClickListener {

  public static final int DEFAULT_OFFSET = 0;

  /**
   * Holds the id of the chosen segment button. getItem reads it, so it must be set before pages
   * are rebuilt.
   */
  public int selectedSegment;
  public View btnPrevDay;
  public View btnNextDay;
  public View btnSegmentWeek;
  public View btnSegmentMonth;
  public View btnSegmentYear;
  public LinearLayout segmentContainer;
  public ViewPager pager;
  public ReportPagerAdapter pagerAdapter;
  public EmployeeSelector reportHelper;
  public IncomeByServiceTracker tracker;

  public final class ReportPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page fragments can be collected once the pager drops them, so a lookup may return a cleared
     * reference.
     */
    public HashMap<Integer, WeakReference<OutcomeReportFragment>> fragments = new HashMap<>();

    public ReportPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Calendar ds = Calendar.getInstance();
      Calendar de = Calendar.getInstance();
      // Week is also the fallback when selectedSegment matches no button.
      int offsetType = Calendar.WEEK_OF_YEAR;
      if (selectedSegment == R.id.btn_segment_week) {
        offsetType = Calendar.WEEK_OF_YEAR;
        // This moves to the Monday on or before today, in every locale.
        ds.setFirstDayOfWeek(Calendar.MONDAY);
        ds.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
      } else if (selectedSegment == R.id.btn_segment_month) {
        offsetType = Calendar.MONTH;
        ds = AppUtils.lastDayOfPreviousMonth(ds);
        // Moves to the day after the date the helper returned, which becomes the start of the
        // period before offsetting.
        ds.add(Calendar.DATE, 1);
      } else if (selectedSegment == R.id.btn_segment_year) {
        offsetType = Calendar.YEAR;
        ds = AppUtils.lastDayOfPreviousYear(ds);
        ds.add(Calendar.DATE, 1);
      }
      // Page 500 stands for the current period. With weeks selected, position 499 gives last week;
      // with months selected, position 503 gives three months ahead.
      int offset = position - 1000 / 2;
      ds.add(offsetType, offset);
      // The end copies the start, advances one period and steps back a day, so both ends fall
      // inside the range. A Monday start with weeks selected therefore ends on the following
      // Sunday.
      de.setTimeInMillis(ds.getTimeInMillis());
      de.add(offsetType, 1);
      de.add(Calendar.DATE, -1);
      OutcomeReportFragment fragment = new OutcomeReportFragment();
      Bundle args = new Bundle();
      args.putLong("date_millis_start", ds.getTimeInMillis());
      args.putLong("date_millis_end", de.getTimeInMillis());
      fragment.setArguments(args);
      // Replaces any older entry when a page at this position is created again.
      fragments.put(position, new WeakReference<>(fragment));
      return fragment;
    }

    @Override
    public int getCount() {
      return 1000;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so the pages show
      // new date ranges after a segment change.
      return POSITION_NONE;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tracker = new IncomeByServiceTracker();
    ensureAppStarted();
    setContentView(R.layout.fragment_report_income_by_service);
    setupActionBar(getString(R.string.report_income_by_service));
    ActionBar ml = getActionBar();
    // Without an action bar, all remaining setup is skipped, including the buttons, the pager and
    // reportHelper.
    if (ml == null) {
      return;
    }
    // The pro-version link is added only when AppLocale.instance.h() returns true.
    if (AppLocale.instance.h()) {
      FontedTextView tv = new FontedTextView(this);
      SpannableString s = new SpannableString(getString(R.string.profile_pro_version));
      ClickableSpan cs = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          AppUtils.showProVersion(IncomeByServiceReportActivity.this);
        }
      };
      s.setSpan(cs, 0, s.length(), 0);
      ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.main_green));
      s.setSpan(fcs, 0, s.length(), 0);

      tv.setText(s);
      // LinkMovementMethod routes taps to the ClickableSpan; without it the text does not respond.
      tv.setMovementMethod(LinkMovementMethod.getInstance());
      ActionBar.LayoutParams params = new ActionBar.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          Gravity.CENTER_VERTICAL | Gravity.RIGHT);

      params.setMargins(0, 0, AppUtils.dpToPx(16, this), 0);
      tv.setLayoutParams(params);

      tv.setTextColor(getResources().getColor(R.color.main_green));
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
      ml.setCustomView(tv);
    }
    ml.setDisplayShowCustomEnabled(true);

    btnPrevDay = findViewById(R.id.btn_prev_day);
    btnNextDay = findViewById(R.id.btn_next_day);
    segmentContainer = (LinearLayout) findViewById(R.id.segment_control_container);
    btnSegmentWeek = findViewById(R.id.btn_segment_week);
    btnSegmentMonth = findViewById(R.id.btn_segment_month);
    btnSegmentYear = findViewById(R.id.btn_segment_year);
    pager = (ViewPager) findViewById(R.id.pager);

    btnPrevDay.setOnClickListener(this);
    btnNextDay.setOnClickListener(this);
    btnSegmentWeek.setOnClickListener(this);
    btnSegmentMonth.setOnClickListener(this);
    btnSegmentYear.setOnClickListener(this);

    TextView selectedMaster = (TextView) findViewById(R.id.selected_master);
    // With no current user the label stays as laid out. Otherwise it is hidden unless the employee
    // filter is on and an employee is selected; in that case it lists the selected masters' names,
    // joined by commas.
    if (GlobalData.getInstance().getCurrentUser() != null) {
      if (!StringUtils.isEmployeeFilterEnabled() || GlobalData.getInstance().getSelectedEmployee() == null) {
        selectedMaster.setVisibility(View.GONE);
      } else {
        ((TextView) findView(R.id.selected_master)).setText(getString(R.string.employee_selected,
            AppUtils.join(AppUtils.map(EmployeeSelector.loadSelectedMasters(this, false), SelectorFunction.masterNameFunction), ", ")));
      }
    }

    pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // If the entry is missing or collected, or the fragment has no amounts yet, the chart is
        // left as it is.
        WeakReference<OutcomeReportFragment> fragmentRef = pagerAdapter.fragments.get(position);
        OutcomeReportFragment fragment = fragmentRef == null ? null : fragmentRef.get();
        if (fragment != null && fragment.amountsByService != null) {
          fragment.outcomeChart.setData(fragment.amountsByService);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // Must follow setAdapter, since selectSegment moves the pager and notifies its adapter.
    selectSegment(R.id.btn_segment_week);

    reportHelper = new EmployeeSelector(this, new ActionDispatcher(this, 5), true);
  }

  public final void selectSegment(int segmentButtonId) {
    selectedSegment = segmentButtonId;
    for (int i = 0; i < segmentContainer.getChildCount(); ++i) {
      segmentContainer.getChildAt(i).setSelected(false);
    }
    findViewById(segmentButtonId).setSelected(true);
    // Jumps without animation to the middle page, which is the current period.
    pager.setCurrentItem(500, false);
    // Comes after selectedSegment is set because the recreated pages read it.
    pagerAdapter.notifyDataSetChanged();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // reportHelper gets each result before the base class does.
    reportHelper.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    // Stepping below page 0 or past page 999 is clamped by ViewPager.
    switch (v.getId()) {
      case R.id.btn_prev_day:
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        break;
      case R.id.btn_next_day:
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        break;
      case R.id.btn_segment_week:
      case R.id.btn_segment_month:
      case R.id.btn_segment_year:
        selectSegment(v.getId());
        break;
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Runs on each menu creation, before the base class builds the menu.
    reportHelper.checkInitialized();
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // reportHelper sees every item, including home. Only home is reported as handled.
    reportHelper.handleMenuItem(item);
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        break;
    }
    return false;
  }
}
