package nh;

import rx.Subscriber;

/**
 * rx.Subscriber under the shrunk name the app's subscribers use: c is onError and d is onNext.
 * A subscriber overrides either pair.
 */
public abstract class f_2<T> extends Subscriber<T> {
    /** Called on failure, as onError. */
    public void c(Throwable e) {
        throw new rx.exceptions.OnErrorNotImplementedException(e);
    }

    /** Called for each value, as onNext. */
    public void d(T value) {
        throw new IllegalStateException("value not handled: " + value);
    }

    @Override
    public void onError(Throwable e) {
        c(e);
    }

    @Override
    public void onNext(T value) {
        d(value);
    }
}
