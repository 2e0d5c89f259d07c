/*
 * One click listener class serves two settings buttons, chosen by kind. Kind 0 opens the main
 * activity's drawer. Any other kind hides the progress indicator, shows an "upload in progress"
 * toast and schedules SessionActions.startDownload on the clicked view. SettingsFragment creates
 * kind 0 for the menu icon and kind 1 for the dump-database button.
 */
package app.settings;

import android.view.View;
import android.widget.Toast;

import app.kotlin.ViewUtils;

import app.session.SessionActions;

import utils.AppUtils;

import ru.dalvetix.screens.MainActivity;

public final class SettingsClickListener implements View.OnClickListener {
  public final int kind;
  public final SettingsFragment owner;

  public SettingsClickListener(SettingsFragment owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onClick(final View v) {
    switch (kind) {
      case 0: {
        final SettingsFragment argWrapper = owner;
        int DEFAULT_VALUE = SettingsFragment.DEFAULT_VALUE;
        ViewUtils.checkParameter(argWrapper, "this$0");
        // The menu button opens the main screen's drawer; nothing happens while detached.
        if ((MainActivity) argWrapper.getActivity() != null) {
          ((MainActivity) argWrapper.getActivity()).openDrawer();
        }
        break;
      }
      // Covers every kind other than 0, which includes the 1 used for the dump button.
      default: {
        final SettingsFragment argWrapper = owner;
        int DEFAULT_VALUE2 = SettingsFragment.DEFAULT_VALUE;
        ViewUtils.checkParameter(argWrapper, "this$0");
        ViewUtils.checkParameter(v, "v");
        // The progress indicator is hidden before the toast is shown and the download is posted.
        AppUtils.setProgressVisible(false);
        Toast.makeText(argWrapper.getActivity(), "Идет выгрузка...", Toast.LENGTH_SHORT).show();
        // The download runnable is queued on the view's message queue and runs 100 ms after this
        // handler returns, not inside the click.
        v.postDelayed(SessionActions.startDownload, 100L);
        break;
      }
    }
  }
}
