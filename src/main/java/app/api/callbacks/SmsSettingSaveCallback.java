package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.SmsSetting;

/**
 * Passes the saved SMS setting on to the caller.
 */
public final class SmsSettingSaveCallback extends HandOnCallback<SmsSetting> {
    public SmsSettingSaveCallback(Callback<SmsSetting> callback) {
        super(callback);
    }
}
