/*
 * Stores a master returned by the server, records it in EntityChangeStore, and makes it the
 * current user when the ids match. A null master skips all storage and is still passed to the
 * optional wrapped callback. A null callback means results end here.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

import app.changes.EntityChangeStore;
import repository.EventRepository;

public final class MasterCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public MasterCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        if (this.callback != null) {
            this.callback.failure(retrofitError);
        }
    }

    @Override
    public void success(Object obj, Response response) {
        Master master = (Master) obj;
        // SMS settings are initialised only when the master exists, has none yet, and a current
        // master is set in GlobalData. In any other case they stay as received.
        if (!(master == null || master.smsSettings != null || GlobalData.getInstance().getCurrentMaster() == null)) {
            master.initSmsSettings();
        }
        if (master != null) {
            EventRepository.save(master);
            EntityChangeStore.updateChange(master.id, master);
        }
        User user = GlobalData.getInstance().getCurrentUser();
        // Example: user id 7 and master id 7 replace the current user. A null master never does.
        if (user != null && master != null && user.getUserId() == master.id) {
            GlobalData.getInstance().setCurrentUser(master);
        }
        if (this.callback != null) {
            this.callback.success(master, response);
        }
    }
}
