package app.api.callbacks;

import com.activeandroid.query.Delete;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;
import utils.AppUtils;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;
import ru.dalvetix.model.User;

/**
 * Saves a master the server returned, rebuilds its service links, replaces the signed-in user when
 * it is the same account, then passes the result on to the wrapped callback (which is optional).
 */
public final class MasterSaveCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public MasterSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        if (callback != null) {
            callback.failure(retrofitError);
        }
    }

    @Override
    public final void success(Object response, Response response2) {
        Master result = (Master) response;
        AppUtils.setLoadingVisible(false);
        // SMS settings are created only when the response has none and a current master is already
        // set.
        if (result.smsSettings == null && GlobalData.getInstance().getMaster() != null) {
            result.initSmsSettings();
        }
        // With no logged master, hostMasterId keeps whatever value the server sent.
        if (GlobalData.getInstance().getHostMaster() != null) {
            result.hostMasterId = GlobalData.getInstance().getHostMaster().id;
        }
        result.persist();
        // Rebuild the master's service links from the returned services.
        new Delete().from(ServiceToEmployee.class).where("MasterId=?", result.id).execute();
        // Old links are removed first, so a service dropped on the server loses its link and no
        // pair is stored twice.
        Iterator it = result.getServices().iterator();
        while (it.hasNext()) {
            new ServiceToEmployee(result.id, ((Service) it.next()).id).persist();
        }
        EventRepository.saveAll(result.getServices());
        User user = GlobalData.getInstance().getUser();
        if (user != null && user.getId() == result.id) {
            GlobalData.getInstance().setUser(result);
        }
        // Runs after every local write, so the caller reads updated tables.
        if (callback != null) {
            callback.success(result, response2);
        }
    }
}
