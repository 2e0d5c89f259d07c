/*
 * Singleton that keeps a persistent queue of new-client events and, when allowed, starts a client
 * session for an event that is still waiting. launchPendingSession stops if any entry passes
 * ActionFilters.STATUS_FILTER and goes on only if some pass MultiFunction.NOTIFICATION_CHECK. It
 * then checks each entry with status 1 against EventRepository, removes those whose events no
 * longer qualify and starts NewClientsSessionActivity for a qualifying one. dispatchTask runs the
 * same check with no activity, so the session starts from the application instance.
 */
package sessionqueue;

import android.app.Activity;
import android.os.Handler;

import app.SalonApp;
import app.sync.ActionFilters;
import app.newclients.alarm.PersistentQueue;
import app.ui4.MultiFunction;
import utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;

import repository.EventRepository;

/**
 * Менеджер создания сессий для приема клиентов
 */
public final class NewClientStateManager {
    public static final NewClientStateManager INSTANCE = new NewClientStateManager();

    /**
     * new Handler() binds to the looper of the thread that first loads this class.
     */
    public Handler handler = new Handler();

    public Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            launchPendingSession(null);
        }
    };

    /**
     * Entries are kept in a PersistentQueue under this path.
     */
    public PersistentQueue<QueueEntry> queue = new PersistentQueue<>("/queue/NewClientStateManager_queue");

    public static final class QueueEntry implements Serializable {
        public int eventId;
        public int status; //1 - созданное

        public QueueEntry(int eventId) {
            this.eventId = eventId;
            status = 1;
        }


        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            else if (obj == null || getClass() != obj.getClass())
                return false;
            // Identity is the event id alone, so remove and contains find an entry by its event,
            // whatever its status.
            return this.eventId == ((QueueEntry) obj).eventId;
        }

        @Override
        public int hashCode() {
            return eventId;
        }
    }

    public void launchPendingSession(final Activity activity) {
        // Any entry passing STATUS_FILTER blocks launching a new session.
        if(!AppUtils.filter(queue, ActionFilters.STATUS_FILTER).isEmpty()) return;

        if(!AppUtils.filter(queue, MultiFunction.NOTIFICATION_CHECK).isEmpty()) {
            //ищем новое событие
            ArrayList<QueueEntry> invalid = new ArrayList<>();
            QueueEntry top = null;

            for(QueueEntry entry : queue) {
                //находим только новые события
                if(entry.status == 1) {
                    Event event = EventRepository.getEvent(entry.eventId);

                    //событие уже подтверждено, поэтому в очереди быть не должно
                    if (event.thanks_to_moiprofi && event.state == Event.EventState.waiting && !event.isExpired()) {
                        // Later qualifying entries overwrite earlier ones, so the last one in
                        // queue order wins.
                        top = entry;
                    } else {
                        invalid.add(entry);
                    }
                }
            }

            //чистим устаревшие
            for(QueueEntry entry : invalid) {
                queue.remove(entry);
            }

            // 0 stands for no qualifying event; only positive ids start a session.
            final int eventId = top!=null ? top.eventId : 0;

            if(eventId>0) {
                //запускаем сессию приема
                if(activity!=null) {
                    NewClientsSessionActivity.startSession(activity, eventId, false);
                } else {
                    // Without an activity the session is started from the application instance,
                    // with the last argument set to true.
                    NewClientsSessionActivity.startSession(SalonApp.instance, eventId, true);
                }
            }
        }
    }
}
