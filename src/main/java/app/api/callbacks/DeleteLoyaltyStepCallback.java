/*
 * On success, deletes the locally held loyalty step given at construction and forwards the step
 * the server returned. Failure goes to the base class, then to the wrapped callback.
 */
package app.api.callbacks;

import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.LoyaltyProgramStep;

public final class DeleteLoyaltyStepCallback extends RequestCallback {
    public final LoyaltyProgramStep step;
    public final Callback callback;

    public DeleteLoyaltyStepCallback(LoyaltyProgramStep loyaltyProgramStep, Callback callback) {
        this.step = loyaltyProgramStep;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        LoyaltyProgramStep deletedStep = (LoyaltyProgramStep) o;
        AppUtils.setLoading(false);
        // The row deleted is the constructor's step, not deletedStep, so the caller's instance
        // decides which record disappears.
        step.delete();
        callback.success(deletedStep, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
