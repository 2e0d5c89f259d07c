/*
 * Holds one page of events in a list that starts empty.
 */
package ru.dalvetix.api.results;

import java.util.ArrayList;

import ru.dalvetix.model.Event;

public class EventsResult extends GenericPaginationResult<Event> {
    public ArrayList<Event> events = new ArrayList<>();

    public ArrayList<Event> getEvents() {
        return events;
    }

    /**
     * Returns the same list object as getEvents, not a copy.
     */
    @Override
    public ArrayList<Event> getItems() {
        return events;
    }
}
