package ui;

import android.util.SparseArray;

import ru.dalvetix.model.Event;

/**
 * Sessions held by the open screen that are not in the local database; the SMS template looks a
 * moved session's original up here when the database lacks it. instance is null while no screen
 * holds any.
 */
public final class ViewFinder {
    public static ViewFinder instance;

    public final SparseArray<Event> events = new SparseArray<>();

    public Event findEvent(int eventId) {
        return events.get(eventId);
    }
}
