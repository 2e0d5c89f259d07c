package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Service;

/**
 * Stores the updated service locally, then passes it on.
 */
public final class ServiceUpdateCallback extends CustomerApi.SilentCallback<Service> {
    public final Callback<Service> callback;

    public ServiceUpdateCallback(Callback<Service> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Service result, Response response) {
        super.success(result, response);
        if (result != null) {
            EventRepository.save(result);
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
