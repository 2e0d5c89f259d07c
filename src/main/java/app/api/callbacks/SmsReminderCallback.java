package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.SmsSetting;

/**
 * Passes the saved customer reminder setting on to the caller.
 */
public final class SmsReminderCallback extends HandOnCallback<SmsSetting> {
    public SmsReminderCallback(Callback<SmsSetting> callback) {
        super(callback);
    }
}
