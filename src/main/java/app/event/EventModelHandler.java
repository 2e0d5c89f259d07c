package app.event;

import app.registry.TypeProvider;
import ru.dalvetix.model.Event;

/**
 * Registry entry that reports Event as the provided type.
 */
public final class EventModelHandler implements TypeProvider<Event> {
    @Override
    public final Class<Event> getType() {
        return Event.class;
    }
}
