/*
 * flatMap step that saves the received Event through EventRepository, then emits it unchanged.
 */
package app.dialogs;

import ru.dalvetix.model.Event;

import repository.EventRepository;

public final class EventActionStep implements rx.functions.Func1 {
	@Override
	public final Object call(Object o) {
		Event event = (Event) o;
		EventRepository.save(event);
		return rx.Observable.just(event);
	}
}
