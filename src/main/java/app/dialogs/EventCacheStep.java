package app.dialogs;

import ru.dalvetix.model.Event;

import repository.EventRepository;

/**
 * Saves the event locally, then emits the same event.
 */
public final class EventCacheStep implements rh.e_2 {
	@Override
	public final Object call_2(Object o) {
		Event event = (Event) o;
		EventRepository.save(event);
		zh.b_2 hook = nh.b_2.b;
		return new vh.j_2<>(event);
	}
}
