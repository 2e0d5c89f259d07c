/*
 * Replaces the current master's locally stored loyalty steps with the list from the server, then
 * forwards that list to the wrapped Callback. Errors pass through the inherited SilentCallback
 * handling before being forwarded.
 */
package app.api.callbacks;

import com.activeandroid.ActiveAndroid;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import keys.KeyBuilder;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.Master;
import utils.AppUtils;

public final class LoyaltyStepsCallback extends CustomerApi.SilentCallback<List<LoyaltyProgramStep>> {
    public final Callback callback;

    public LoyaltyStepsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(List<LoyaltyProgramStep> steps, Response response) {
        AppUtils.setProgressVisible(false);
        Master profile = GlobalData.getInstance().getMaster();
        if (profile != null) {
            // The delete and the re-inserts share one transaction, so the old steps are removed
            // and the new ones saved together as one unit.
            ActiveAndroid.beginTransaction();
            int id = profile.id;
            // Deletes every existing step for this master first. Steps dropped on the server
            // therefore disappear locally, and an empty server list leaves the master with no
            // steps.
            KeyBuilder.delete(LoyaltyProgramStep.class)
                .where("MasterId=?", id)
                .execute();

            for (LoyaltyProgramStep master : steps) {
                master.masterId = profile.id;
                master.save();
            }
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        }

        // The callback gets the steps even when no master is loaded and nothing was stored.
        callback.success(steps, response);
    }
}
