package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.Service;

/**
 * Stores the created service locally, then passes it on.
 */
public final class ServiceCreateCallback extends StoringCallback<Service> {
    public ServiceCreateCallback(Callback<Service> callback) {
        super(callback, true);
    }
}
