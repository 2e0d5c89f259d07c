/*
 * Save callback for the flex schedule editor that returns the edited date to the caller as an OK
 * result and closes the editor. A failed save leaves the editor open.
 */
package holidays;

import android.content.Intent;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

public final class EditFlexDateCallback implements Callback {
    private final EditFlexScheduleActivity activity;

    public EditFlexDateCallback(EditFlexScheduleActivity editFlexScheduleActivity) {
        this.activity = editFlexScheduleActivity;
    }

    public final void success(Object result, Response response) {
        String message = (String) result;
        Intent intent = new Intent();
        Date date = this.activity.getDate();
        // Callers read this extra to find the day; with no min/max extras, FlexScheduleFragment
        // drops its cached slots for that day.
        intent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", date.getTime());
        // -1 is Activity.RESULT_OK, which both result handlers require.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }

    public final void failure(RetrofitError error) {
    }
}
