/*
 * Shows the session card for the event named by the event_id extra and keeps
 * NewClientStateManager's queue in step with that card. The two static starters build the launch
 * intent. onCreate re-queues the event before the base class loads it, and setupViews registers
 * the card's holders and controllers on listeners. showEvent and onLoadFailed both update the
 * progress bar, so either load outcome ends in the same progress state. onDestroy, only while
 * finishing, either drops the event from the queue or keeps it there and puts the manager's
 * dispatch one minute out.
 */
package ru.dalvetix.screens.newclients.card;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.eventcard.CommentController;
import app.eventcard.EmployeeHolder;
import app.eventcard.PortfolioHolder;
import app.eventcard.ServicesHolder;
import app.eventcard.EventCardHolder;
import app.eventcard.SessionAlarmController;
import app.eventcard.SessionPaymentController;
import app.newclients.session.EventSessionMoneyPresenter;
import sessionqueue.NewClientStateManager;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

import repository.EventRepository;

public class NewClientsSessionActivity extends BaseEventActivity {
    public ProgressBar progressBar;
    public SessionPaymentController sessionController;

    /**
     * The flags are set only when newTask is true; overridePendingTransition is called only when
     * the context is an Activity.
     */
    public static void startSession(Context context, int eventId, boolean newTask) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), NewClientsSessionActivity.class.getName());
        intent.putExtra("event_id", eventId);
        if (newTask) {
            intent.setFlags(335544320);
        }
        intent.setComponent(componentName);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Differs from startSession by always setting the flags and by adding ACCEPT_NEED_ALARM_EXTRA,
     * which onCreate checks for.
     */
    public static void startSessionNotified(Context context, int eventId) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), NewClientsSessionActivity.class.getName());
        intent.putExtra("event_id", eventId);
        intent.putExtra(SessionAlarmController.ACCEPT_NEED_ALARM_EXTRA, true);
        intent.setFlags(335544320);
        intent.setComponent(componentName);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_client_session;
    }

    @Override
    public final void setupViews() {
        // The controller is kept in a field as well as in listeners so refresh() can call approve
        // on it.
        this.sessionController = new SessionPaymentController();

        this.listeners.add(new EventCardHolder());
        this.listeners.add(new EmployeeHolder());
        this.listeners.add(new SessionAlarmController());
        this.listeners.add(new ServicesHolder());
        this.listeners.add(new CommentController());
        this.listeners.add(new PortfolioHolder());
        this.listeners.add(this.sessionController);
        this.listeners.add(new EventSessionMoneyPresenter());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Only the presence of the extra matters, not its value, so this applies to launches made
        // through startSessionNotified.
        if (getIntent().hasExtra(SessionAlarmController.ACCEPT_NEED_ALARM_EXTRA)) {
            getWindow().addFlags(128);
        }
        // A missing extra yields event id 0.
        int eventId = getIntent().getIntExtra("event_id", 0);
        NewClientStateManager newClientStateManager = NewClientStateManager.INSTANCE;
        NewClientStateManager.QueueEntry queueEntry = new NewClientStateManager.QueueEntry(eventId);
        queueEntry.status = 2;
        // Removing before adding lets the new entry with status 2 replace any entry the queue
        // treats as equal to it, instead of sitting beside it.
        newClientStateManager.queue.remove(queueEntry);
        newClientStateManager.queue.add(queueEntry);
        super.onCreate(bundle);
        this.progressBar = (ProgressBar) findView(R.id.progress);
        this.progressBar.setVisibility(0);
    }

    @Override
    public final void onDestroy() {
        // isFinishing is false when the activity is destroyed to be recreated, so the queue is
        // left untouched then.
        if (isFinishing()) {
            int eventId = getIntent().getIntExtra("event_id", 0);
            Event event = EventRepository.findById(eventId);
            // A synced event, or one no longer in the waiting state, leaves the queue; an unsynced
            // waiting event stays queued.
            if (event.isSynced() || event.state != Event.EventState.waiting) {
                NewClientStateManager newClientStateManager = NewClientStateManager.INSTANCE;
                NewClientStateManager.QueueEntry queueEntry = new NewClientStateManager.QueueEntry(eventId);
                newClientStateManager.queue.remove(queueEntry);
            } else {
                // Still waiting: keep the event queued and run the dispatch again in a minute
                NewClientStateManager newClientStateManager = NewClientStateManager.INSTANCE;
                // The re-added entry is a fresh QueueEntry; unlike in onCreate, its status is not
                // set to 2 here.
                NewClientStateManager.QueueEntry queueEntry = new NewClientStateManager.QueueEntry(eventId);
                newClientStateManager.queue.remove(queueEntry);
                newClientStateManager.queue.add(queueEntry);
                // Removing the pending dispatch before posting keeps a single dispatch, due 60000
                // ms (one minute) from now.
                newClientStateManager.handler.removeCallbacks(newClientStateManager.dispatchTask);
                newClientStateManager.handler.postDelayed(newClientStateManager.dispatchTask, 60000L);
            }
        }
        super.onDestroy();
    }

    @Override
    public final void showEvent(Event event) {
        this.progressBar.setVisibility(8);
        super.showEvent(event);
    }

    @Override
    public final void onLoadFailed() {
        this.progressBar.setVisibility(8);
    }

    public final void refresh() {
        // Delegates to the controller registered in setupViews, so it must not run before
        // setupViews has set sessionController.
        this.sessionController.approve();
    }
}
