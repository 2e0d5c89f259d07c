/*
 * Retrofit callback for the paginated events request: on success it rebuilds the list from the map
 * ActionHandler fills and hands it to DateRange.computeTotals, which emits and caches the totals;
 * on failure the subscriber receives the error.
 */
package income.totals;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import app.dashboard3.ActionHandler;
import rx.Subscriber;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class TotalsCallback implements Callback {

    public final TotalsLoader loader;
    public final Subscriber subscriber;

    public TotalsCallback(TotalsLoader loader, Subscriber subscriber) {
        this.loader = loader;
        this.subscriber = subscriber;
    }

    @Override
    public void success(Object result, Response response) {
        // The response body must be an ArrayList of events, or this cast throws
        // ClassCastException.
        final ArrayList<Event> data = (ArrayList<Event>) result;
        {
            final Map unique = new LinkedHashMap<>();
            AppUtils.forEach(data, new ActionHandler(unique, 1));
            data.clear();
            data.addAll(unique.values());
        }
        final DateRange range = loader.range;
        // Wrapping in a LinkedHashSet removes equal events once more and keeps the list's order.
        DateRange.computeTotals(range, subscriber, new LinkedHashSet<Event>(data));
    }

    /**
     * A failed request passes its error on to the subscriber.
     */
    @Override
    public void failure(RetrofitError error) {
        subscriber.onError(error);
    }
}
