package runtime;

/**
 * The search field's text length as last seen by its text watcher, to tell when the field turns
 * empty or stops being empty.
 */
public final class SearchTextState {
    public int length;
}
