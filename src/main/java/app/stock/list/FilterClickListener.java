package app.stock.list;

/**
 * The filter line of a stock list: its clear button hands a null filter to callback.
 */
public final class FilterClickListener {
    /** Receives the chosen filter, or null when the filter is cleared. */
    public interface Callback {
        void apply(Object filter);
    }

    public final Callback callback;

    public FilterClickListener(Callback callback) {
        this.callback = callback;
    }
}
