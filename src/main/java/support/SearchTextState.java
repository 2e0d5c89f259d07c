package support;

/**
 * An int shared between a callback that writes it and a listener that reads it later (the year
 * screen's selected label index).
 */
public final class SearchTextState {
    public int value;
}
