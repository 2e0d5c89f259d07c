/*
 * Shows a profit report for one week, month or year at a time, swapping a new
 * ProfitReportPageFragment into a container on each change. dayOffset counts whole periods away
 * from the current one. The previous and next buttons move it by one, and a segment button resets
 * it to 0. Every change goes through showPeriodReport, which derives the start and end times from
 * selectedSegment and dayOffset. onCreate opens on the month segment by passing its button to
 * onClick.
 */
package ru.dalvetix.screens.reports;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.AppLocale;

import utils.AppUtils;
import app.profitreport.ProfitReportLoader;
import app.ui4.ProfitReportPageFragment;

import java.util.Calendar;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.view.FontedTextView;

public class ProfitReportActivity extends BaseOfflineActivity implements View.OnClickListener {
  /**
   * Counts periods of the selected segment, not days; 0 is the current period.
   */
  public int dayOffset = 0;
  public int selectedSegment;

  public View btnPrevDay;
  public View btnNextDay;
  public View btnSegmentWeek;
  public View btnSegmentMonth;
  public View btnSegmentYear;
  public LinearLayout segmentContainer;
  public ProfitReportLoader tracker;

  public final void showPeriodReport() {
    Calendar ds = Calendar.getInstance();
    Calendar de = Calendar.getInstance();
    // Week is also the fallback when selectedSegment matches no button.
    int offsetType = Calendar.WEEK_OF_YEAR;
    if (selectedSegment == R.id.btn_segment_week) {
      offsetType = Calendar.WEEK_OF_YEAR;
      // With Monday fixed as the week start, a Sunday belongs to the week that began six days
      // earlier, in any locale.
      ds.setFirstDayOfWeek(Calendar.MONDAY);
      ds.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    } else if (selectedSegment == R.id.btn_segment_month) {
      offsetType = Calendar.MONTH;
      ds = AppUtils.lastDayOfPreviousMonth(ds);
      ds.add(Calendar.DATE, 1);
    } else if (selectedSegment == R.id.btn_segment_year) {
      offsetType = Calendar.YEAR;
      ds = AppUtils.lastDayOfPreviousYear(ds);
      ds.add(Calendar.DATE, 1);
    }
    // If today is a Wednesday with weeks selected, ds is the Monday two days back. A dayOffset of
    // -1 moves it to the Monday nine days back.
    ds.add(offsetType, dayOffset);
    // de copies ds, advances one period and steps back a day. In the example above, it lands on
    // the Sunday three days back, the last day of that week.
    de.setTimeInMillis(ds.getTimeInMillis());
    de.add(offsetType, 1);
    de.add(Calendar.DATE, -1);
    long dateStart = ds.getTimeInMillis();
    long dateEnd = de.getTimeInMillis();

    ProfitReportPageFragment pageFragment = new ProfitReportPageFragment();
    Bundle args = new Bundle();
    args.putLong("arg_period_start", dateStart);
    args.putLong("arg_period_end", dateEnd);

    pageFragment.setArguments(args);

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Each change swaps in a new page fragment rather than updating the old one.
    ft.replace(R.id.fragments_container_report, pageFragment, null);
    ft.commit();
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_prev_day:
        dayOffset--;
        showPeriodReport();
        break;
      case R.id.btn_next_day:
        dayOffset++;
        showPeriodReport();
        break;
      case R.id.btn_segment_week:
      case R.id.btn_segment_month:
      case R.id.btn_segment_year:
        selectedSegment = v.getId();
        // Clears every child of the container, then marks the tapped button, so among those
        // children only it stays selected.
        for (int i = 0; i < segmentContainer.getChildCount(); ++i) {
          segmentContainer.getChildAt(i).setSelected(false);
        }
        findViewById(selectedSegment).setSelected(true);
        // A new segment starts again from the current period.
        dayOffset = 0;
        showPeriodReport();
        break;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tracker = new ProfitReportLoader();
    setContentView(R.layout.fragment_report_profit);
    ensureAppStarted();
    setupActionBar(getString(R.string.report_profit));
    ActionBar ml = getActionBar();
    // Without an action bar, the rest of onCreate is skipped, including the listeners and the
    // first report.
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
          AppUtils.showProVersion(ProfitReportActivity.this);
        }
      };
      s.setSpan(cs, 0, s.length(), 0);
      ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.main_green));
      s.setSpan(fcs, 0, s.length(), 0);

      tv.setText(s);
      // Routes taps to the ClickableSpan; without it the link does not respond.
      tv.setMovementMethod(LinkMovementMethod.getInstance());
      ActionBar.LayoutParams params = new ActionBar.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          Gravity.CENTER_VERTICAL | Gravity.RIGHT);

      // Leaves a 16dp gap at the right edge, converted to pixels for this screen.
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

    btnPrevDay.setOnClickListener(this);
    btnNextDay.setOnClickListener(this);
    btnSegmentWeek.setOnClickListener(this);
    btnSegmentMonth.setOnClickListener(this);
    btnSegmentYear.setOnClickListener(this);

    // Acts as a tap on the month button: it selects the button, sets dayOffset to 0 and shows the
    // current month.
    onClick(btnSegmentMonth);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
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
