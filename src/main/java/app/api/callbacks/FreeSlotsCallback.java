package app.api.callbacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import retrofit.Callback;

/**
 * Passes the free slots per day on to the caller.
 */
public final class FreeSlotsCallback extends HandOnCallback<Map<Date, ArrayList<Integer>>> {
    public FreeSlotsCallback(Callback<Map<Date, ArrayList<Integer>>> callback) {
        super(callback);
    }
}
