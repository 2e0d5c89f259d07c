/*
 * Tells the fragment's SortedList how to match and order notifications: equal ids mean the same
 * item, and contents always count as equal, so an item re-added with the same id does not rebind
 * its row.
 */
package app.notify;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterUpdateCallback;
import ru.dalvetix.model.Notification;

public final class NotificationsComparator extends AdapterUpdateCallback {
    public NotificationsComparator(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public final boolean areItemsTheSame(Object oldObject, Object newObject) {
        Notification oldItem = (Notification) oldObject;
        Notification newItem = (Notification) newObject;
        return oldItem.id == newItem.id;
    }

    @Override
    public final boolean areContentsTheSame(Object oldObject, Object newObject) {
        return true;
    }

    // newest first, ties broken by the higher id
    @Override
    public final int compare(Object left, Object right) {
        Notification leftItem = (Notification) left;
        Notification rightItem = (Notification) right;
        // Arguments are swapped to put later dates first; on equal dates, with left id 5 and right
        // id 7, 7 minus 5 is 2, so the item with id 7 sorts first.
        int dateCompare = rightItem.created_at.compareTo(leftItem.created_at);
        return dateCompare == 0
                ? (rightItem.id - leftItem.id)
                : dateCompare;
    }
}
