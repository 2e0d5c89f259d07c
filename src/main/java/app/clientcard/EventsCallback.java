package app.clientcard;

import utils.AppUtils;

import java.util.ArrayList;

import app.kotlin.s;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class EventsCallback implements Callback {
    public final ClientCardEventsFragment fragment;

    public EventsCallback(ClientCardEventsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        s.m(retrofitError, "error");
    }

    @Override
    public final void success(Object object, Response response) {
        ArrayList events = (ArrayList)object;
        s.m(events, "events");
        s.m(response, "response");
        // A detached fragment has no activity. The result is then dropped instead of touching the
        // adapter.
        if(this.fragment.getActivity() != null) {
            // Events in the moved state are left out of the list.
            this.fragment.getAdapter().setItems(AppUtils.filter(events, ClientFunctions.EVENT_NOT_MOVED));
        }
    }
}
