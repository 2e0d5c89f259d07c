/*
 * Syncs stored date events with a server response. Every returned event is saved, and stored
 * events selected against the given list that the response did not include are deleted. The
 * wrapped callback then gets the same result.
 */
package app.api.callbacks;

import com.activeandroid.query.Select;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DateEvents;

public final class DateEventSyncCallback extends CustomerApi.SilentCallback {
    public final Callback callback;
    public final List existingEvents;

    public DateEventSyncCallback(List list, Callback callback) {
        this.existingEvents = list;
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // Errors go straight to the wrapped callback.
        this.callback.failure(retrofitError);
    }

    // Saves the received events and deletes stored ones that were not returned.
    @Override
    public final void success(Object response, Response response2) {
        DateEvents result = (DateEvents) response;
        AppUtils.setLoadingVisible(false);
        // Deletion candidates are the stored events that ContactServiceFilter kind 0 matches
        // against existingEvents.
        ArrayList filterList = AppUtils.filterList(new Select().from(DateEvent.class).execute(), new ContactServiceFilter(this.existingEvents, 0));
        for (DateEvent dateEvent : result.date_events) {
            dateEvent.save();
            // Each saved event takes its counterpart off the candidate list, so if the candidates
            // are A, B and C and the response holds A and C, only B is deleted below.
            DateEvent dateEvent2 = (DateEvent) AppUtils.findFirst(filterList, new MultiPurposeListener(dateEvent, 4));
            if (dateEvent2 != null) {
                filterList.remove(dateEvent2);
            }
        }
        Iterator it = filterList.iterator();
        while (it.hasNext()) {
            ((DateEvent) it.next()).delete();
        }
        this.callback.success(result, response2);
    }
}
