/*
 * Stores a loyalty program step returned by the server, tagged with the current master's id when
 * one exists, and then forwards it to the wrapped Callback. Errors go through the inherited
 * SilentCallback handling first.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.Master;
import utils.AppUtils;

public final class LoyaltyStepCallback extends CustomerApi.SilentCallback<LoyaltyProgramStep> {
    public final Callback callback;

    public LoyaltyStepCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(LoyaltyProgramStep step, Response response) {
        AppUtils.setProgressVisible(false);
        Master profile = GlobalData.getInstance().getMaster();
        // When no master is loaded the step is still saved, but without a masterId.
        if (profile != null) {
            step.masterId = profile.id;
        }
        step.save();

        callback.success(step, response);
    }
}
