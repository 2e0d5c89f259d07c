/*
 * Drives trial activation for a screen and holds the state that PaymentLinkCallback and
 * TrialSuccessCallback read back from it: the activity, the onSuccess action and the
 * CardAddHelper. Every request failure on both paths is silent, so onSuccess runs only after a
 * master reload succeeds.
 */
package app.paywall.control;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.SalonErrorCallback;
import app.payment2.CardAddHelper;
import utils.AppUtils;

import kotlin.jvm.functions.Function0;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.WebViewActivity;

/**
 * Activates the master trial: with a payment id the trial is started on the backend first,
 * then the master is reloaded, the user is informed and onSuccess is invoked.
 */
public final class TrialActivator {

    /**
     * Holds the constructor's Activity; toasts and string lookups use it as their Context.
     */
    public final  Activity webIntent;
    /**
     * Not final; TrialSuccessCallback reads it when the reload finishes, so the value set at that
     * moment is the one invoked.
     */
    public Function0<?> onSuccess;
    public String pendingFeature;
    /**
     * Created once with WebViewActivity as the activity class that PaymentLinkCallback launches
     * with a payment url.
     */
    public final CardAddHelper cardAddHelper;

    public TrialActivator(
            @NonNull Activity activity,
            @NonNull Function0<?> onSuccess) {
        this.webIntent = activity;
        this.onSuccess = onSuccess;
        this.cardAddHelper = new CardAddHelper(activity, WebViewActivity.class);
    }

    public final void activateTrial(@Nullable String paymentId) {
        // A null paymentId skips startMasterTrial: only the master is reloaded, then the same
        // toast and onSuccess follow as in TrialSuccessCallback.
        if(paymentId == null) {
            CustomerApi.getInstance().getMeMaster(new Callback<User>() {
                @Override public void success(User t, Response response) {
                    Toast.makeText(webIntent,
                                   webIntent.getString(R.string.paywall_tariff_trial_activated),
                                   Toast.LENGTH_SHORT).show();
                    onSuccess.invoke();
                }
                @Override public void failure(RetrofitError error) { }
            }, false);
            return;
        }

        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();

        api.startMasterTrial(
                CustomerApi.getInstance().getSessionKey(),
                paymentId,
                new SalonErrorCallback(new Callback() {
                    @Override public void success(Object response, Response r) {
                        // The master reload, toast and onSuccess all wait for startMasterTrial to
                        // succeed; its failure stops the flow without a message.
                        CustomerApi.getInstance().getMeMaster(
                                new TrialSuccessCallback(TrialActivator.this), false);
                    }
                    @Override public void failure(RetrofitError error) {}
                }));
    }
}
