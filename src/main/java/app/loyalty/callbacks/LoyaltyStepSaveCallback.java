/*
 * Handles the reply to a loyalty step save request: on success the edit screen reports RESULT_OK
 * to its caller and closes itself.
 */
package app.loyalty.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.screens.loyalty.LoyaltyStepEditActivity;

public final class LoyaltyStepSaveCallback implements Callback {
    public final LoyaltyStepEditActivity activity;

    public LoyaltyStepSaveCallback(LoyaltyStepEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object result, Response response) {
        // The cast requires the reply body to be a LoyaltyProgramStep; any other type throws
        // ClassCastException before the screen closes.
        LoyaltyProgramStep loyaltyProgramStep = (LoyaltyProgramStep) result;
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
