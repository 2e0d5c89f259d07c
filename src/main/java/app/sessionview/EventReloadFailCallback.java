/*
 * Receives a result cast to an event but not used, and asks the session screen to refresh, exactly
 * as EventReloadCallback does.
 */
package app.sessionview;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

public final class EventReloadFailCallback implements rx.functions.Action1 {
    public final ProfilePresenter presenter;

    @Override
    public final void call(Object obj) {
        Event event = (Event) obj;
        ((SessionViewActivity) this.presenter.activity).notifyRefresh();
    }

    public EventReloadFailCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }
}
