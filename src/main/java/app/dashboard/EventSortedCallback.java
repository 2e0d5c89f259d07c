/*
 * Keeps the event SortedList in ascending date order and tells the adapter when items change.
 */
package app.dashboard;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import ru.dalvetix.model.Event;

public final class EventSortedCallback extends SortedListAdapterCallback<Event> {
    public EventSortedCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(Event item1, Event item2) {
        return item1.date.compareTo(item2.date);
    }

    @Override
    public boolean areItemsTheSame(Event item1, Event item2) {
        // Identity uses equals. An event counts as changed only when its state differs.
        return item1.equals(item2);
    }

    @Override
    public boolean areContentsTheSame(Event item1, Event item2) {
        // Other field edits on an event with the same state do not trigger a rebind.
        return item1.state.equals(item2.state);
    }
}
