/*
 * Reacts to the server's reply when a loyalty program step is stored: a success marks
 * LoyaltyStepEditActivity's result as OK and closes it, so the screen that opened it sees the save
 * succeeded.
 */
package app.loyalty.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.screens.loyalty.LoyaltyStepEditActivity;

public final class LoyaltyStepPersistCallback implements Callback {
    public final LoyaltyStepEditActivity activity;

    public LoyaltyStepPersistCallback(LoyaltyStepEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object result, Response response) {
        LoyaltyProgramStep loyaltyProgramStep = (LoyaltyProgramStep) result;
        // -1 is Activity.RESULT_OK; it is set before finish() so the caller receives it.
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
