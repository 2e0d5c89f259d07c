package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.SmsSetting;

/**
 * Passes the saved SMS setting on to the caller.
 */
public final class SmsSettingSaveCallback extends CustomerApi.SilentCallback<SmsSetting> {
    public final Callback<SmsSetting> callback;

    public SmsSettingSaveCallback(Callback<SmsSetting> callback) {
        this.callback = callback;
    }

    @Override
    public void success(SmsSetting result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
