package app.api.callbacks;

import android.util.Log;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The session is already cleared locally before the server is told, so the answer is only logged.
 */
public final class LogoutCallback implements Callback<JsonElement> {
    @Override
    public void success(JsonElement result, Response response) {
        Log.d("CustomerApi", "logout success");
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("CustomerApi", "logout fail: " + (error != null ? error.getMessage() : null));
    }
}
