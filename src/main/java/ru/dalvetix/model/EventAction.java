package ru.dalvetix.model;

import app.eventcard.BaseSessionController;
import functions.Action;

/**
 * Tells a session screen's controllers about an event: kind 0 that it is ready, 1 that it is
 * about to be saved (each applies its changes to it), 2 that it was saved.
 */
public final class EventAction implements Action<BaseSessionController> {

	public final Event event;
	public final int kind;

	public EventAction(Event event, int kind) {
		this.event = event;
		this.kind = kind;
	}

	@Override
	public void call(BaseSessionController controller) {
		switch (kind) {
			case 0:
				controller.onEventReady(event);
				break;
			case 1:
				controller.applyChanges(event);
				break;
			default:
				controller.onEventUpdated(event);
		}
	}
}
