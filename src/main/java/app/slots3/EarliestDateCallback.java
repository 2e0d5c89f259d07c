/*
 * Retrofit callback that receives a map from dates to lists and passes the earliest date with a
 * non-empty list to an action taken from ApiParams when the callback is created, or null when no
 * date qualifies. Failures are ignored.
 */
package app.slots3;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;

import app.salon.compat.ApiParams;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class EarliestDateCallback implements Callback {
    /**
     * Read once at construction, so a later change to ApiParams.earliestDateAction does not reach
     * an existing callback.
     */
    public final functions.Action action = ApiParams.earliestDateAction;

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    // Reports the earliest date that has a non-empty list, or null when there is none.
    @Override
    public final void success(Object result, Response response) {
        Map map = (Map) result;
        // The TreeSet orders the keys as dates, so first() is always the earliest remaining one.
        // Example: day 3 maps to an empty list and day 5 to one slot; day 3 is removed and day 5
        // is reported.
        TreeSet treeSet = new TreeSet();
        treeSet.addAll(map.keySet());
        while (!treeSet.isEmpty()) {
            Date first = (Date)treeSet.first();
            ArrayList arrayList = (ArrayList)map.get(first);
            if (arrayList == null || arrayList.isEmpty()) {
                treeSet.remove(first);
            } else {
                this.action.call(first);
                return;
            }
        }
        // Reached when the map is empty or every list is null or empty.
        this.action.call(null);
    }
}
