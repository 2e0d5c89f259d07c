package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

import repository.EventRepository;
import utils.AppUtils;

/**
 * Stores a saved master profile and replaces the signed-in user when it is the same account. The
 * wrapped callback is optional.
 */
public final class MasterSaveCallback extends ApiCallback2 {
    private final Callback callback;

    public MasterSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Master master = (Master) o;
        AppUtils.setLoading(false);
        // SMS settings are created only when the response has none and a current master is already
        // set.
        if (master != null && (master.smsSettings == null) && (GlobalData.getInstance().getMaster() != null)) {
            master.initSmsSettings();
        }
        EventRepository.save(master);
        User user = GlobalData.getInstance().getUser();
        if (user != null && user.getId() == master.id) {
            GlobalData.getInstance().setUser(master);
        }
        if (callback != null) {
            callback.success(master, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        if (callback != null) {
            callback.failure(error);
        }
    }
}
