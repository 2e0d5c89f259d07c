package d5;

/**
 * A mutable holder of one value, shared between a block and the code that reads its result.
 */
public final class w_2<T> {
    public T a;
}
