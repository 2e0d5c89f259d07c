/*
 * Retrofit callback used from the flex schedule editor. On success it takes the slot list for its
 * date from a map keyed by date and opens the slot selection screen from the editor activity.
 * Progress is hidden on both success and failure.
 */
package holidays;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;
import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

import utils.AppUtils;

public final class DaySlotsLoadCallback  implements Callback {
    private final EditFlexScheduleActivity activity;
    private final Date date;

    public DaySlotsLoadCallback(EditFlexScheduleActivity editFlexScheduleActivity, Date date) {
        this.activity = editFlexScheduleActivity;
        this.date = date;
    }

    @Override
    public final void failure(RetrofitError error) {
        AppUtils.hideProgress(false);
    }

    @Override
    public final void success(Object result, Response response) {
        // A date with no entry becomes an empty list, so the selection screen always receives a
        // non-null list.
        ArrayList list = (ArrayList) ((Map) result).get(this.date);
        if(list == null) {
            list = new ArrayList();
        }

        AppUtils.hideProgress(false);
        AvailableSlotsSelectionActivity.start(this.activity,
            this.date, list);
    }
}
