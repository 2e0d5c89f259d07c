/*
 * Handles the server's answer to a session time check for SessionEditFragment. A reply with no
 * "base" entry runs onConfirm at once. A reply with one clears the owner's in-progress flag and
 * shows an alert whose confirm button, through RetryClickListener, still runs onConfirm, while
 * cancel does nothing. A failed request only clears the flag.
 */
package app.ui4;

import android.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.SalonApp;
import ru.dalvetix.client.R;

public final class WrongTimeCallback implements Callback {
    public final Runnable onConfirm;
    public final SessionEditFragment owner;

    public WrongTimeCallback(SessionEditFragment owner, Runnable onConfirm) {
        this.owner = owner;
        this.onConfirm = onConfirm;
    }

    @Override
    public void success(final Object o, final Response response) {

        JsonObject responseData = ((JsonElement) o).getAsJsonObject();
        final JsonElement errorDetail = responseData.get("base");
        if (errorDetail == null) {
            onConfirm.run();
        } else {
            owner.requestInProgress = false;

            Set<Map.Entry<String, JsonElement>> entrySet = errorDetail.getAsJsonObject().entrySet();
            Map<String, String> errorDetailObject = new HashMap();
            for (Map.Entry<String, JsonElement> i : entrySet) {
                // Every value is read with getAsString, so each entry of the base object must be a
                // primitive.
                errorDetailObject.put(i.getKey(), i.getValue().getAsString());
            }
            final String conflictErrorMessage = "occupied interval for ServiceProvider";
            // The occupied-interval message wins when it is present. Otherwise the first value in
            // HashMap order is used, and that order is unspecified. An empty base object makes
            // next() throw.
            String error = errorDetailObject.containsKey(conflictErrorMessage) ?
                    errorDetailObject.get(conflictErrorMessage) : errorDetailObject.values().iterator().next();
            
            // Without a current activity no alert is shown, and onConfirm does not run.
            if (SalonApp.instance.activity != null) {
                new AlertDialog.Builder(SalonApp.instance.activity,
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.new_session_wrong_time_alert_title)
                        .setMessage(error)
                        .setPositiveButton(R.string.registration_next,
                                new RetryClickListener(WrongTimeCallback.this))
                        .setNegativeButton(R.string.cancel,
                                new NoOpClickListener())
                        .show();
            }
        }
    }

    @Override
    public void failure(final RetrofitError error) {
        owner.requestInProgress = false;
    }
}
