package app.api.callbacks;

import java.util.List;
import repository.EventRepository;
import retrofit.Callback;
import ru.dalvetix.model.ProfGroup;

/**
 * Passes the profession groups on to the caller.
 */
public final class ProfGroupsCallback extends HandOnCallback<List<ProfGroup>> {
    public ProfGroupsCallback(Callback<List<ProfGroup>> callback) {
        super(callback);
    }

    @Override
    protected void onResult(List<ProfGroup> result) {
        // Kept locally: the services steps build their group trees from the stored groups.
        EventRepository.saveAll(result);
    }
}
