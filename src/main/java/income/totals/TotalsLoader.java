/*
 * Rx source for income totals over a DateRange: each subscription first emits the cached total,
 * then loads events for the range from either CustomerApi or EventRepository. Both callbacks end
 * in DateRange.computeTotals, which emits the fresh pair, caches it and completes.
 */
package income.totals;

import android.content.Context;
import android.util.Pair;

import app.api.callbacks.CustomerApi;
import app.SalonApp;
import app.connectivity.ConnectivityMonitor;

import repository.EventRepository;

import java.math.BigDecimal;
import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;

public final class TotalsLoader implements Observable.OnSubscribe {

    public final DateRange range;

    public TotalsLoader(DateRange range) {
        this.range = range;
    }

    @Override
    public void call(Object result) {
        final Subscriber subscriber = (Subscriber) result;
        final Context context = SalonApp.instance;
        // Set by DateRange.computeTotals; null until a total has been computed at least once.
        final String initial = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getString(DateRange.cacheKey, null);
        final Calendar start = Calendar.getInstance(), finish = Calendar.getInstance();
        start.setTime(range.from);
        finish.setTime(range.to);
        // the last cached total is published before fresh events arrive
        if (initial != null)
            subscriber.onNext(new Pair<>(new BigDecimal(initial), 0));
        // The subscriber can therefore see two pairs: the cached total with a count of 0, since no
        // count is cached, and then the computed one.
        if (!ConnectivityMonitor.instance.isOnlineAvailable())
            CustomerApi.getInstance().getEventsPaginated(start.getTime(), finish.getTime(), false, new TotalsCallback(this, subscriber));
        else
            EventRepository.getInstance().loadEvents(start, finish, ConnectivityMonitor.instance.isOnlineAvailable() || initial != null, new EventsReceiver(this, subscriber));
    }
}
