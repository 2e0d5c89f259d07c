package nh;

import rx.Subscriber;

/**
 * rx.Subscriber whose onError and onNext fail unless a subscriber overrides them; the app's
 * subscribers override either or both.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    /** Called on failure. */
    @Override
    public void onError(Throwable e) {
        throw new rx.exceptions.OnErrorNotImplementedException(e);
    }

    /** Called for each value. */
    @Override
    public void onNext(T value) {
        throw new IllegalStateException("value not handled: " + value);
    }
}
