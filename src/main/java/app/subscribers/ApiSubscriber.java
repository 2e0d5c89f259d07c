package app.subscribers;

import rx.Subscriber;

/**
 * A request's subscriber that names the two outcomes: the answer, or the failure.
 */
public abstract class ApiSubscriber extends Subscriber<Object> {

    public abstract void onResult(Object result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(Object result) {
        onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }
}
