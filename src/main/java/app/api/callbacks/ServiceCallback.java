/*
 * Stores a service returned by the server and passes it on, first assigning it to the current
 * master when one is set in GlobalData. Failures run the base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;

import utils.AppUtils;
import repository.EventRepository;

public final class ServiceCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public ServiceCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        Service service = (Service) obj;
        AppUtils.setLoading(false);
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            // With no current master, the master_id received from the server is kept.
            service.master_id = GlobalData.getInstance().getCurrentMaster().id;
        }
        EventRepository.save(service);
        this.callback.success(service, response);
    }
}
