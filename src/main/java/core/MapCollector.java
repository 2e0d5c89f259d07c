package core;

import java.util.Map;

import functions.Action;

import ru.dalvetix.model.Event;

/**
 * Puts each value it is given into a map; kind picks the key.
 * 2: an event under its id, so a later copy of the same event replaces the earlier one.
 */
public final class MapCollector implements Action<Object> {
    public final Map target;
    public final int kind;

    public MapCollector(Map target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object value) {
        if (kind != 2) {
            throw new IllegalStateException("kind " + kind + " is not a collector");
        }
        target.put(((Event) value).id, value);
    }
}
