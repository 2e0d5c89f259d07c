/*
 * Hosts the outcome report by placing a new OutcomeReportFragment2 into the single container
 * layout; the up button finishes the activity. Unlike the income screen, it creates no cache.
 */
package ru.dalvetix.screens.reports;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui4.OutcomeReportFragment2;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class OutcomeReportActivity extends BaseOfflineActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ensureAppStarted();
    setContentView(R.layout.activity_single_fragment);
    setupActionBar(getString(R.string.report_outcome));
    final FrameLayout fragmentsContainer = (FrameLayout) findViewById(R.id.container);
    OutcomeReportFragment2 container = new OutcomeReportFragment2();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Runs on every onCreate, so re-creation puts a fresh fragment into the container each time.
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
    // Menu items other than home are left unhandled.
    return false;
  }
}
