package app.api.callbacks;

import java.util.List;
import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.ProfGroup;

/**
 * Passes the profession groups on to the caller.
 */
public final class ProfGroupsCallback extends CustomerApi.SilentCallback<List<ProfGroup>> {
    public final Callback<List<ProfGroup>> callback;

    public ProfGroupsCallback(Callback<List<ProfGroup>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(List<ProfGroup> result, Response response) {
        super.success(result, response);
        // Kept locally: the services steps build their group trees from the stored groups.
        EventRepository.saveAll(result);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
