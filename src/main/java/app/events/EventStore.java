package app.events;

import com.activeandroid.query.Delete;

import java.util.Date;
import java.util.List;

import repository.EventRepository;
import ru.dalvetix.model.Event;

/**
 * The sessions kept on the device: loaded ones are stored, and the local entry of a session that
 * the server refused is dropped by its date.
 */
public final class EventStore {
    public static final EventStore instance = new EventStore();

    public static EventStore getInstance() {
        return instance;
    }

    public void save(List<Event> events) {
        EventRepository.saveAll(events);
    }

    public void deleteByDate(Date date) {
        new Delete().from(Event.class).where("Date = ?", date.getTime()).execute();
    }
}
