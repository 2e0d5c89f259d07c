/*
 * Stores a returned service and also keeps the current master's in-memory service list in step.
 * The returned service takes the place of a matching entry, or is appended. Failures run the base
 * handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;

import utils.AppUtils;
import actions.ActivityResultAction;
import repository.EventRepository;

public final class ServiceMasterCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public ServiceMasterCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        final Service service = (Service) obj;
        AppUtils.setLoading(false);
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master != null) {
            service.master_id = master.id;
            // Replace an existing copy of the service in place, or append it
            Service service2 = AppUtils.find(master.getServices(), new ActivityResultAction(service, 11));
            int size = master.getServices().size();
            if (service2 != null) {
                size = master.getServices().indexOf(service2);
                master.getServices().remove(service2);
            }
            // Example: with 3 services and a match at index 1, the match is removed and the new
            // service is inserted at 1. With no match, index 3 is used and the service is appended
            // at the end.
            master.getServices().add(size, service);
        }
        // The service is saved whether or not a current master exists.
        EventRepository.save(service);
        this.callback.success(service, response);
    }
}
