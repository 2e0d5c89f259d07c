package app.api.callbacks;

import java.util.ArrayList;
import retrofit.Callback;

/**
 * Passes the free slots for a duration on to the caller.
 */
public final class FreeSlotsByDurationCallback extends HandOnCallback<ArrayList<Integer>> {
    public FreeSlotsByDurationCallback(Callback<ArrayList<Integer>> callback) {
        super(callback);
    }
}
