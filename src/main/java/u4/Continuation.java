package u4;

/**
 * A suspended computation's continuation, resumed with a value of type T; passed along the app's
 * flow calls.
 */
public interface Continuation<T> {
}
