/*
 * Retrofit callback that moves a DoSessionFragment on to the session view once its request
 * succeeds; a failure is ignored.
 */
package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;

public final class SessionEventCallback implements Callback {

    public final DoSessionFragment fragment;

    public SessionEventCallback(DoSessionFragment sessionFragment) {
        this.fragment = sessionFragment;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        Event event = (Event) obj;
        DoSessionFragment sessionFragment = this.fragment;
        // A null body keeps the fragment's current event, and that event's id is the one shown.
        if (event != null) {
            sessionFragment.event = event;
        }
        // Nothing is shown while the fragment is detached; the host activity must be a
        // SessionActivity.
        if (sessionFragment.getActivity() != null) {
            ((SessionActivity) sessionFragment.getActivity()).showViewSession(sessionFragment.event.id);
        }
    }
}
