package app.event.sections;

import android.view.View;

import smsstatus.ClickHandler;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;

/**
 * Back and confirm buttons of the edit screen.
 */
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
        // Back works right after bind. Confirm gets its handler only in onEventReady, so it does
        // nothing until an event is ready.
        backButton.setOnClickListener(new ClickHandler(baseEventActivity, 17));
    }

    @Override
    public void onEventReady(Event event) {
        this.event = event;
        confirmButton.setOnClickListener(new app.clicks.ClickHandler(this, event, 6));
    }

    /**
     * Pairs a movement id with its item.
     */
    public static final class MovementRecord {
        public int movementId;
        public MovementItem item;

        public MovementRecord(int movementId, MovementItem movementItem) {
            this.movementId = movementId;
            this.item = movementItem;
        }
    }
}
