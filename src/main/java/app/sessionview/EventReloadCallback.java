/*
 * Receives the result of an event request and, without using the event itself, asks the session
 * screen to refresh.
 */
package app.sessionview;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

public final class EventReloadCallback implements rx.functions.Action1 {
    public final ProfilePresenter presenter;

    @Override
    public final void call(Object obj) {
        Event event = (Event) obj;
        ((SessionViewActivity) this.presenter.activity).notifyRefresh();
    }

    public EventReloadCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }
}
