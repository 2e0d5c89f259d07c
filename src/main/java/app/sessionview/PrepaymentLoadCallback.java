/*
 * Retrofit callback that stores a freshly loaded event on PrepaymentSection and asks for its
 * prepayment amount again.
 */
package app.sessionview;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class PrepaymentLoadCallback implements Callback {
    public final PrepaymentSection section;

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object obj, Response response) {
        Event event = (Event) obj;
        PrepaymentSection section = this.section;
        section.event = event;
        section.requestPrepayment();
    }

    public PrepaymentLoadCallback(PrepaymentSection section) {
        this.section = section;
    }
}
