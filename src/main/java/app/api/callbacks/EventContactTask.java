/*
 * Background task that puts the contact held by a MasterEventsByContactCallback onto every event
 * in the list and then stores them all at once with Event.saveAll. It returns nothing and has no
 * post-execute step.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.ArrayList;

import ru.dalvetix.model.Event;

public final class EventContactTask extends AsyncTask<Void, Void, Void> {

    public final MasterEventsByContactCallback capture;
    public final ArrayList<Event> events;

    public EventContactTask(MasterEventsByContactCallback capture, ArrayList<Event> events) {
        this.capture = capture;
        this.events = events;
    }

    @Override
    public Void doInBackground(Void[] params) {
        for (Event e : events) {
            e.contact = capture.contact;
        }
        Event.saveAll(events);
        return null;
    }
}
