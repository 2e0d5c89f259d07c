package handlers;

import ru.dalvetix.model.Event;

/**
 * Moves an event into the state that the subclass stands for.
 */
public abstract class EventStateHandler {
    public abstract void applyState(Event event);
}
