package values;

import rx.Observable;

/**
 * The result of a load step: an observable that emits the one value it holds (first), then
 * completes, so a step can hand it on to flatMap; the second type names what the step's consumer
 * pairs it with.
 */
public final class ObjectPair<A, B> extends Observable<A> {
    public final A first;

    public ObjectPair(A first) {
        super(subscriber -> {
            subscriber.onNext(first);
            subscriber.onCompleted();
        });
        this.first = first;
    }
}
