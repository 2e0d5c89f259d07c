package app.api.callbacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes the free slots per day on to the caller.
 */
public final class FreeSlotsCallback extends CustomerApi.SilentCallback<Map<Date, ArrayList<Integer>>> {
    public final Callback<Map<Date, ArrayList<Integer>>> callback;

    public FreeSlotsCallback(Callback<Map<Date, ArrayList<Integer>>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Map<Date, ArrayList<Integer>> result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
