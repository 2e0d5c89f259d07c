/*
 * Retrofit callback that receives a map of slot lists keyed by date, takes the list for one day
 * and opens the slot selection screen with it. It hides the progress indicator on both success and
 * failure.
 */
package holidays;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;

import utils.AppUtils;

public final class AvailableSlotsLoadCallback  implements Callback {

    private final Date date;

    private final DayMenuController helper;

    public AvailableSlotsLoadCallback(DayMenuController helper, Date date) {
        this.helper = helper;
        this.date = date;
    }

    public final void success(Object result, Response response) {
        Map slotsByDay = (Map)result;
        AppUtils.hideProgress(false);
        // The key must equal the stored day exactly; a day with no entry gets an empty list
        // instead of null, so the screen still opens.
        ArrayList slots = (ArrayList) slotsByDay.get((Object)date);
        if(slots == null) {
            slots = new ArrayList();
        }

        // Starts the screen only if the fragment still has an activity.
        if(this.helper.fragment.getActivity() != null) {
            AvailableSlotsSelectionActivity.start(this.helper.fragment.getActivity(),
                date, slots);
        }
    }

    public final void failure(RetrofitError error) {
        AppUtils.hideProgress(false);
    }
}
