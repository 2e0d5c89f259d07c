package reactive;

/**
 * An rx.Subscriber of a request's result, which overrides onNext, onError and onCompleted itself.
 */
public abstract class ResultSubscriber extends rx.Subscriber<Object> {
}
