package utils;

import java.util.Map;

import functions.Action;

import ru.dalvetix.model.Event;

/**
 * Puts each item it is given into the map under the item's key. Kind 1 keys events by their id, so
 * a later event with the same id replaces an earlier one.
 */
public final class MapFiller implements Action<Object> {
    public final Map<Object, Event> map;
    public final int kind;

    public MapFiller(Map<Object, Event> map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public void call(Object item) {
        Event event = (Event) item;
        map.put(event.id, event);
    }
}
