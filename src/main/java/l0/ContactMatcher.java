package l0;

import java.util.function.Predicate;

import ru.dalvetix.model.Event;

/**
 * The sessions that the week widget lists: accepted ones and those waiting for an answer, as the
 * agenda widget keeps them.
 */
public final class ContactMatcher implements Predicate<Object> {
    public static final ContactMatcher INSTANCE = new ContactMatcher();

    @Override
    public boolean test(Object o) {
        Event event = (Event) o;
        return event.state == Event.EventState.accepted || event.state == Event.EventState.waiting;
    }
}
