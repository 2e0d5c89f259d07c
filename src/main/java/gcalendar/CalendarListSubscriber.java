/*
 * Adapts an Rx stream of Calendar API CalendarList values for an observer that expects lists of
 * CalendarItems. Each value becomes one list, and errors and completion pass through unchanged.
 */
package gcalendar;

import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscriber;

/**
 * Turns the Calendar API's calendar list into CalendarItems for the given observer.
 */
public final class CalendarListSubscriber extends Subscriber<Object> {
    public final Observer observer;

    public CalendarListSubscriber(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void onNext(Object value) {
        ArrayList<CalendarRepository.CalendarItem> items = new ArrayList<>();
        CalendarList list = (CalendarList) value;
        // A list with no items still sends an empty list to the observer.
        if (list.getItems() != null) {
            for (CalendarListEntry entry : list.getItems()) {
                CalendarRepository.CalendarItem item = new CalendarRepository.CalendarItem(entry.getId(), entry.getSummary());
                // getPrimary returns a Boolean that may be null. Boolean.TRUE.equals treats null
                // as false, so only the primary calendar starts enabled.
                item.enabled = Boolean.TRUE.equals(entry.getPrimary());
                items.add(item);
            }
        }
        observer.onNext(items);
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onCompleted() {
        observer.onCompleted();
    }
}
