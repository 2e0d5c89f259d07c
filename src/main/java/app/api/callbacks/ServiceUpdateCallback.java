package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.Service;

/**
 * Stores the updated service locally, then passes it on.
 */
public final class ServiceUpdateCallback extends StoringCallback<Service> {
    public ServiceUpdateCallback(Callback<Service> callback) {
        super(callback, true);
    }
}
