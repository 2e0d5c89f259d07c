package c5;

/**
 * A function of no arguments.
 */
public interface a_2<R> {
    R invoke();
}
