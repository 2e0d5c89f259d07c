/*
 * Brings the cached ProfGroup records in line with the server list by matching on id. Every
 * incoming group is saved, and stored groups that no incoming group matched are deleted
 * afterwards. Each save and delete runs on its own, with no enclosing transaction.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ProfGroup;

import repository.EventRepository;
import utils.AppUtils;

public final class ProfGroupsSyncCallback extends ApiCallback {
    private final Callback callback;

    public ProfGroupsSyncCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        ArrayList<ProfGroup> groups = (ArrayList<ProfGroup>) o;
        AppUtils.setLoading(false);
        List<ProfGroup> storedGroups = EventRepository.getProfGroups();

        // Example: stored ids 1, 2 and 3 with incoming ids 2 and 4. Group 2 is taken off the
        // stored list, groups 2 and 4 are saved, and 1 and 3 are deleted below.
        for (ProfGroup group : groups) {
            // something we want to update
            ProfGroup opt = null;
            // A null stored list means nothing is deleted, but every incoming group is still
            // saved.
            if (storedGroups != null) {
                for (ProfGroup stored : storedGroups) {
                    if (stored.id == group.id) {
                        opt = stored;
                        break;
                    }
                }
            }
            if (opt != null) {
                storedGroups.remove(opt);
            }

            group.save();
        }

        // everything left should be deleted
        if (storedGroups != null) {
            for (ProfGroup toRemove : storedGroups) {
                toRemove.delete();
            }
        }
        callback.success(groups, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }
}
