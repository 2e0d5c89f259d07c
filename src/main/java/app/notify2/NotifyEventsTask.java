/*
 * Background task that passes each event in its list, in list order, to
 * NotificationService.notifyEvent. Its lifecycle callbacks do nothing, and it reports priority 0.
 */
package app.notify2;

import java.util.List;

import app.tasks.BackgroundTask;

import ru.dalvetix.model.Event;

public final class NotifyEventsTask extends BackgroundTask {
    public final List events;
    public final NotificationService service;

    public NotifyEventsTask(NotificationService service, List events) {
        this.service = service;
        this.events = events;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void run() {
        List events = this.events;
        // A null list ends the task without notifying. Each element is cast to Event, so the list
        // must hold only events.
        if (events == null) return;

        for (Event event : (List<Event>) events) {
            service.notifyEvent(event);
        }
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
