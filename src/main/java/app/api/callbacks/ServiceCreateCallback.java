package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Service;

/**
 * Stores the created service locally, then passes it on.
 */
public final class ServiceCreateCallback extends CustomerApi.SilentCallback<Service> {
    public final Callback<Service> callback;

    public ServiceCreateCallback(Callback<Service> callback) {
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
