package subscribers;

/**
 * An rx.Subscriber whose value and failure arrive as onResult and onFailure.
 */
public abstract class Subscriber<T> extends rx.Subscriber<T> {
    public abstract void onResult(T value);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T value) {
        onResult(value);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }
}
