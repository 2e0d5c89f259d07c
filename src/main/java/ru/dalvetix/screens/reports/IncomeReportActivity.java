/*
 * Hosts the income report. It creates an IncomeReportCache and places a new ReportFragment into
 * the single container layout; the up button finishes the activity.
 */
package ru.dalvetix.screens.reports;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.report.IncomeReportCache;
import app.ui4.ReportFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class IncomeReportActivity extends BaseOfflineActivity {

  public IncomeReportCache cache;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cache = new IncomeReportCache();
    ensureAppStarted();
    setContentView(R.layout.activity_single_fragment);
    setupActionBar(getString(R.string.report_income));
    final FrameLayout fragmentsContainer = (FrameLayout) findViewById(R.id.container);
    ReportFragment container = new ReportFragment();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Runs on every creation, including re-creation, so each time a fresh ReportFragment replaces
    // whatever the container holds.
    ft.replace(R.id.container, container, null);
    ft.commit();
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
    // Menu items other than home are reported as not handled.
    return false;
  }

}
