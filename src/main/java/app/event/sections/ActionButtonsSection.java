/*
 * Wires the back and confirm buttons of the session edit screen and holds two helper types used
 * around saving. bind finds both buttons and sets the back handler, while the confirm handler is
 * set only in onEventReady, once the loaded event is known. SaveCallback closes the activity with
 * an OK result that carries the saved event's id. MovementRecord pairs a movement id with a stock
 * item.
 */
package app.event.sections;

import android.view.View;

import smsstatus.ClickHandler;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;

public final class ActionButtonsSection extends SessionEditSection {
    public View backButton;
    public Event event;
    public View confirmButton;

    @Override
    public final void bind(BaseEventActivity baseEventActivity, View view) {
        this.view = view;
        this.activity = baseEventActivity;
        backButton = findView(R.id.back);
        confirmButton = findView(R.id.button_confirm);
        backButton.setOnClickListener(new ClickHandler(baseEventActivity, 17));
    }

    @Override
    public void onEventReady(Event event) {
        this.event = event;
        // Until this runs, the confirm button has no listener from this class; the handler keeps
        // the event given here.
        confirmButton.setOnClickListener(new app.clicks.ClickHandler(this, event, 6));
    }

    /**
     * The saved booking goes back to its card (request 8283), which loads it by event_id.
     */
    public static final class SaveCallback implements retrofit.Callback<Event> {
        public final ActionButtonsSection section;

        public SaveCallback(ActionButtonsSection section) {
            this.section = section;
        }

        @Override
        public final void success(Event saved, retrofit.client.Response response) {
            // Requires section.activity, which bind assigns, so bind must have run before a save
            // completes.
            section.activity.setResult(android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("event_id", saved.id));
            section.activity.finish();
        }

        @Override
        public final void failure(retrofit.RetrofitError error) {
        }
    }

    public static final class MovementRecord {
        public int movementId;
        public MovementItem item;

        public MovementRecord(int movementId, MovementItem movementItem) {
            this.movementId = movementId;
            this.item = movementItem;
        }
    }
}
