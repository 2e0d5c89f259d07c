package app.api.callbacks;

import com.google.gson.JsonElement;
import retrofit.Callback;

/**
 * Passes the server's validation of an event draft on to the caller.
 */
public final class EventValidateCallback extends HandOnCallback<JsonElement> {
    public EventValidateCallback(Callback<JsonElement> callback) {
        super(callback);
    }
}
