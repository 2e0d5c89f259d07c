/*
 * Receives an events list from a Retrofit call and puts every event that is not in the moved state
 * into the events fragment's adapter. Failures do nothing beyond the null check on the error, and
 * a result that arrives after the fragment lost its activity is dropped.
 */
package app.clientcard;

import utils.AppUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(retrofitError, "error");
    }

    @Override
    public final void success(Object object, Response response) {
        ArrayList events = (ArrayList)object;
        Intrinsics.checkNotNullParameter(events, "events");
        Intrinsics.checkNotNullParameter(response, "response");
        if(this.fragment.getActivity() != null) {
            this.fragment.getAdapter().setItems(AppUtils.filter(events, ClientFunctions.EVENT_NOT_MOVED));
        }
    }
}
