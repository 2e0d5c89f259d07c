/*
 * Action that repeats FinishAfterSaveCallback's success path: it passes a DateHolder for the
 * selection screen's date to o4.c.b().f and finishes the screen.
 */
package holidays;

import actions.Action;

import app.salon.schedule.DateHolder;


import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;

public final class FinishOnIntegerAction implements Action {

    private final AvailableSlotsSelectionActivity activity;

    public FinishOnIntegerAction(
        AvailableSlotsSelectionActivity availableSlotsSelectionActivity) {
        activity = availableSlotsSelectionActivity;
    }

    @Override
    public final void call(Object value) {
        o4.c bus = o4.c.b();
        DateHolder holder = new DateHolder(this.activity.date);
        bus.f(holder);
        this.activity.finish();
    }
}
