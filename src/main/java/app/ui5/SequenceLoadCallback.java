package app.ui5;

import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionSequenceActivity;

public final class SequenceLoadCallback implements Callback<Event> {

    public final SessionSequenceActivity activity;

    public final ArrayList<Date> dates;

    public SequenceLoadCallback(SessionSequenceActivity activity, ArrayList<Date> dates) {
        this.activity = activity;
        this.dates = dates;
    }

    @Override
    public final void success(Event event, Response response) {
        // Dates are consumed in place, one request at a time, with this callback reused for each.
        // The events list opens once every date has been requested.
        if (!dates.isEmpty()) {
            Date next = dates.get(0);
            dates.remove(next);
            activity.saveSequenceEvent(next, this);
        } else {
            activity.openEventsList();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        // The wrapping callback has shown the error; carry on with the remaining dates
        success(null, null);
    }
}
