/*
 * Handles the response for the master time chooser: the first value of the returned map becomes
 * the activity's occupiedSlots, then the activity reloads its slots and the free-slots adapter is
 * set on the header list. Both success and failure hide the progress bar.
 */
package app.timechoose;

import com.facebook.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;

public final class MasterTimeCallback implements Callback {
    public final TimeChooseMasterActivity activity;

    public MasterTimeCallback(TimeChooseMasterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError error) {
        this.activity.findViewById(R.id.progress_bar).setVisibility(8);
    }

    @Override
    public final void success(Object object, Response response) {
        // Only the first map value is used, and which one that is depends on the map's iteration
        // order; an empty map makes next() throw before the progress bar is hidden.
        this.activity.occupiedSlots = (ArrayList) ((Map) object).values().iterator().next();
        this.activity.loadSlots();
        this.activity.headerListView.setAdapter(this.activity.freeSlotsAdapter);
        this.activity.findViewById(R.id.progress_bar).setVisibility(8);
    }
}
