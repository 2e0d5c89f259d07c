/*
 * Callbacks for loading events: load start, the received event list, finish and failure, declared
 * as an Android IInterface.
 */
package app.events;

import android.os.IInterface;

import java.util.List;

import ru.dalvetix.model.Event;

public interface EventsListener extends IInterface {
	void onLoadStarted();
	void onLoadFinished();
	void onEventsReceived(List<Event> events);
	void onLoadFailed();
}
