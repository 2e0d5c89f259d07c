package app.api.callbacks;

import java.util.ArrayList;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes the free slots for a duration on to the caller.
 */
public final class FreeSlotsByDurationCallback extends CustomerApi.SilentCallback<ArrayList<Integer>> {
    public final Callback<ArrayList<Integer>> callback;

    public FreeSlotsByDurationCallback(Callback<ArrayList<Integer>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(ArrayList<Integer> result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
