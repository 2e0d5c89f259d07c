/*
 * Sums the price and count of paid events of the event type into a pair, emits it to a subscriber
 * and caches the total in shared preferences under cacheKey, which TotalsLoader reads back as its
 * first value.
 */
package income.totals;

import keys.KeyBuilder;

import android.content.Context;
import android.util.Pair;

import app.SalonApp;

import java.math.BigDecimal;
import java.util.Date;

import rx.Subscriber;

import ru.dalvetix.model.Event;

public final class DateRange {

    /**
     * Written by computeTotals and read by TotalsLoader, both in the salon_preferences file.
     */
    public static String cacheKey = KeyBuilder.buildKey(DateRange.class, new StringBuilder(), ".KEY_CACHED");

    /**
     * For example, two paid events priced 100 and 50 plus an unpaid one emit (150, 2); an empty
     * input emits (0, 0).
     */
    public static void computeTotals(DateRange range, Subscriber subscriber, Iterable<Event> events) {
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (Event e : events) {
            if (e.getEventType() == Event.EventType.event && e.isPaid()) {
                count++;
                total = total.add(e.getPrice());
            }
        }
        final Pair<BigDecimal, Integer> result = new Pair<>(total, count);
        subscriber.onNext(result);
        // Only the total is cached, not the count; commit writes synchronously, between the onNext
        // and onCompleted calls.
        SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putString(cacheKey, result.first.toString()).commit();
        subscriber.onCompleted();
    }

    public Date from, to;

    public  DateRange(Date from, Date to) {
        this.from = from;
        this.to = to;
    }
}
