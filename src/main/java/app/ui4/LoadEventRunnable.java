/*
 * Deferred step that, when run, passes an event for a DayFragment to TaskDispatcher.dispatcher,
 * along with a ScheduleRunnable built from the same fragment, master, date and position.
 */
package app.ui4;

import java.util.Date;

import events2.TaskDispatcher;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;

public final class LoadEventRunnable implements Runnable {
	public final DayFragment fragment;
	public final Event event;
	public final Master master;
	public final Date date;
	public final int position;

public LoadEventRunnable(final DayFragment fragment, final Event event, final Master master, final Date date, final int position) {
	this.fragment = fragment;
	this.event = event;
	this.master = master;
	this.date = date;
	this.position = position;
}

@Override
public final void run() {
	final DayFragment fragment = this.fragment;
	final Event event = this.event;
	final Master master = this.master;
	final Date date = this.date;
	final int position = this.position;
	int requestCode = DayFragment.REQUEST_CODE;
	// Skipped when the fragment is no longer attached, so a delayed run after leaving the screen
	// does nothing.
	if(fragment.getActivity() != null) {
		TaskDispatcher.dispatcher.dispatch(fragment, event, new ScheduleRunnable(fragment, master, date, position));
	}
}
}
