package values;

/**
 * The result of a load step: the list it produced; the second type names what the step's
 * consumer pairs it with.
 */
public final class ObjectPair<A, B> {
    public final A first;

    public ObjectPair(A first) {
        this.first = first;
    }
}
