/*
 * Retrofit callback for saving the start–end schedule. On success it signals the dialog's visible
 * fragment with request code 123 and RESULT_OK, then dismisses the dialog. A failure is ignored
 * and leaves the dialog open.
 */
package app.schedule3;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsCallback implements Callback<WorkSlots> {
  public final StartEndScheduleDialog dialog;

  public WorkSlotsCallback(StartEndScheduleDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void failure(RetrofitError error) {
  }

  @Override public final void success(WorkSlots workSlots, Response response) {
    // There may be no visible fragment, in which case only the dismiss runs.
    Fragment visibleFragment = dialog.getVisibleFragment();
    if (visibleFragment != null) {
      visibleFragment.onActivityResult(123, Activity.RESULT_OK, null);
    }
    dialog.dismiss();
  }
}
