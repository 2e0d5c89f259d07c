package subjects;

import notifications.Notifications;

import rx.Observable;
import rx.Observer;
import rx.subjects.BehaviorSubject;

/**
 * An observable value: subscribers get the current value at once and every later one. setValue
 * publishes a new value. state.latest holds the last value, or how the stream ended
 * (Notifications.COMPLETED or an ErrorNotification).
 */
public final class ValueSubject<T> extends Observable<T> implements Observer<T> {
    public static final class State {
        public volatile Object latest;
    }

    public final State state = new State();
    private final BehaviorSubject<T> subject;

    private ValueSubject(final BehaviorSubject<T> subject) {
        super(subscriber -> subject.subscribe(subscriber));
        this.subject = subject;
    }

    public static <T> ValueSubject<T> create() {
        return new ValueSubject<>(BehaviorSubject.<T>create());
    }

    public void setValue(T value) {
        onNext(value);
    }

    public T getValue() {
        return subject.getValue();
    }

    @Override
    public void onNext(T value) {
        state.latest = value;
        subject.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        state.latest = new Notifications.ErrorNotification(e);
        subject.onError(e);
    }

    @Override
    public void onCompleted() {
        state.latest = Notifications.COMPLETED;
        subject.onCompleted();
    }
}
