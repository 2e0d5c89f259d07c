/*
 * Retrofit callback for one schedule load: on success each returned day's slots are stored in the
 * cache's slotsByDay map under that day, so a day already cached is overwritten; success and
 * failure alike end by calling onComplete once.
 */
package holidays;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.ScheduleSlots;

/**
 * Puts the loaded days of the schedule into the cache, then runs the completion.
 */
public final class ScheduleLoadCallback implements Callback<ArrayList<ScheduleSlots>> {
    private final ScheduleCache cache;
    private final ScheduleSync.OnComplete onComplete;

    public ScheduleLoadCallback(ScheduleCache cache, ScheduleSync.OnComplete onComplete) {
        this.cache = cache;
        this.onComplete = onComplete;
    }

    @Override
    public void success(ArrayList<ScheduleSlots> days, Response response) {
        // A null body stores nothing but still completes.
        if (days != null) {
            for (ScheduleSlots day : days) {
                cache.slotsByDay.put(day.day, day.getSlots());
            }
        }
        onComplete.onComplete();
    }

    @Override
    public void failure(RetrofitError error) {
        onComplete.onComplete();
    }
}
