/*
 * Controls the confirm step of the reject flow. bind finds the confirm button, the reason text and
 * the menu button, and routes menu taps through a ClickDispatcher. onEventReady attaches the
 * confirm handler once the event is loaded.
 */
package app.reject;

import android.view.View;
import android.widget.TextView;

import app.clicks.ClickHandler;
import app.event.sections.ClickDispatcher;
import app.eventcard.BaseSessionController;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

public final class RejectConfirmFragment extends BaseSessionController {
    public TextView reasonText;
    public View confirmButton;

    @Override
    public void onEventReady(Event event) {
        // Until this runs the confirm button has no listener, so taps before the event arrives do
        // nothing.
        confirmButton.setOnClickListener(new ClickHandler(this, event, 7));
    }

    @Override
    public void bind(BaseEventActivity activity, View view) {
        this.view = view;
        this.activity = activity;
        confirmButton = view.findViewById(R.id.button_confirm);
        view.findViewById(R.id.menu).setOnClickListener(new ClickDispatcher(activity, 2));

        reasonText = (TextView) view.findViewById(R.id.reason);
    }
}
