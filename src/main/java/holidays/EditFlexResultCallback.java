/*
 * Save callback for the flex schedule editor that returns the date plus the activity's minSlot and
 * maxSlot as an OK result, then closes the editor.
 */
package holidays;

import android.content.Intent;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

public final class EditFlexResultCallback implements Callback {
    private final EditFlexScheduleActivity activity;

    public EditFlexResultCallback(EditFlexScheduleActivity editFlexScheduleActivity) {
        this.activity = editFlexScheduleActivity;
    }

    public final void success(Object result, Response response) {
        Intent intent = new Intent();
        Date date = this.activity.getDate();
        intent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", date.getTime());
        // Because EXTRA_MIN_SLOT is present, FlexScheduleFragment rebuilds the day's cached slots
        // from these two values instead of dropping them.
        intent.putExtra("EditFlexScheduleActivity.EXTRA_MIN_SLOT",
            this.activity.minSlot);
        intent.putExtra("EditFlexScheduleActivity.EXTRA_MAX_SLOT",
            this.activity.maxSlot);
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }

    /**
     * On failure the editor stays open and no result is set.
     */
    public final void failure(RetrofitError error) {
    }
}
