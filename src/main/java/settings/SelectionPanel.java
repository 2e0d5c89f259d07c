package settings;

/**
 * A panel that redraws itself after the selection it shows has changed.
 */
public interface SelectionPanel {
    void refresh();
}
