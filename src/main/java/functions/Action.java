package functions;

/**
 * A step run on one value.
 */
public interface Action<T> extends rx.functions.Action1<T> {
    void call(T value);
}
