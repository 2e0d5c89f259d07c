/*
 * Event state handler that marks the given event as rejected.
 */
package app.events.state;

import handlers.EventStateHandler;

import ru.dalvetix.model.Event;

public final class RejectEventHandler extends EventStateHandler {
    @Override
    public final void applyState(Event event) {
        event.state = Event.EventState.rejected;
    }
}
