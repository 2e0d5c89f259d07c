package reactive;

import rx.Observer;

/**
 * The app's name for an Rx observer of a request: onNext with each value, then onCompleted, or
 * onError on failure.
 */
public interface Subscriber<T> extends Observer<T> {
}
