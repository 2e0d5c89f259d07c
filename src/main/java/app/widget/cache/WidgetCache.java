package app.widget.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * What the widgets show for the signed-in account, by key; logout empties it.
 */
public final class WidgetCache {

    public static final Map<String, Object> entries = new HashMap<>();

    private WidgetCache() {
    }
}
