package network;

import app.api.callbacks.HandOnCallback;
import retrofit.Callback;
import ru.dalvetix.model.Master;

/**
 * Ends the progress of saving the master's currency, handles errors the default way and hands the
 * outcome on.
 */
public final class SetCurrencyCallback extends HandOnCallback<Master> {
    public SetCurrencyCallback(Callback<Master> callback) {
        super(callback);
    }
}
