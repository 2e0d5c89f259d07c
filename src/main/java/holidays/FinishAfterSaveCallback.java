/*
 * Callback for a save from the slot selection screen. On success it passes a DateHolder for the
 * screen's date to o4.c.b().f and then finishes the screen; a failure leaves the screen open.
 */
package holidays;

import app.salon.schedule.DateHolder;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;

public final class FinishAfterSaveCallback implements Callback {
    private final AvailableSlotsSelectionActivity activity;

    public FinishAfterSaveCallback(AvailableSlotsSelectionActivity availableSlotsSelectionActivity) {
        this.activity = availableSlotsSelectionActivity;
    }

    @Override
    public final void success(Object result, Response response) {
        o4.c bus = o4.c.b();
        // The holder is built from the activity's date field before finish is called.
        DateHolder holder = new DateHolder(this.activity.date);
        bus.f(holder);
        this.activity.finish();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
