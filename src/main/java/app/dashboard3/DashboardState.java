/*
 * Holds the dashboard's live values as RxJava `BehaviorSubject`s, each of which replays its latest
 * value to a new subscriber, so views subscribing late still get current data. `subscribeTo`
 * subscribes a handler and keeps the returned `Subscription` in one shared list.
 */
package app.dashboard3;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;

public final class DashboardState {
    public final BehaviorSubject<BigDecimal> profitSubject = BehaviorSubject.create();
    public final BehaviorSubject<Integer> eventsCountSubject = BehaviorSubject.create();
    public final BehaviorSubject<List<Event>> eventsSubject = BehaviorSubject.create();
    public final BehaviorSubject<List<ReportDayKey>> incomeRowsSubject = BehaviorSubject.create();
    /**
     * Grows with every `subscribeTo` call; nothing in this class removes or unsubscribes entries.
     */
    public ArrayList<Subscription> subscriptions = new ArrayList<>();
    public final BehaviorSubject<Master> masterSubject = BehaviorSubject.create();
    public final BehaviorSubject<Integer> reportsCountSubject = BehaviorSubject.create();
    public final BehaviorSubject<Integer> unreadCountSubject = BehaviorSubject.create();

    /**
     * The handler gets the subject's current value at once if one was emitted, then each later
     * value.
     */
    public final <T> void subscribeTo(BehaviorSubject<T> subject, Action1<T> handler) {
        this.subscriptions.add(subject.subscribe(handler));
    }
}
