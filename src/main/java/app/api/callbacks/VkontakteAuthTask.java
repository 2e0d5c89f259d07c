/*
 * Sends a VKontakte customer login with the given parameters and routes the reply. On success it
 * records auth type 3 and leaves the rest to CustomerApi.handleLoginResult with the caller's
 * callback. On failure the base handling runs before the callback receives the error.
 */
package app.api.callbacks;

import android.text.TextUtils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.LoginResult;

import app.SalonApp;
import app.api.ApiProvider;
import app.gcm.GcmPreferences;
import utils.AppUtils;

public final class VkontakteAuthTask implements Runnable {
    public final Callback callback;
    public final CustomerApi owner;
    public final Map params;

    public VkontakteAuthTask(CustomerApi customerApi, Map map, Callback callback) {
        this.owner = customerApi;
        this.params = map;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Hides the progress indicator before the request starts; the loading indicator is hidden
        // separately when the reply arrives.
        AppUtils.setProgressVisible(false);
        // Send the push token along when one is stored.
        if (!TextUtils.isEmpty(GcmPreferences.getDeviceToken(this.owner.getContext()))) {
            // Writes into the caller's map, so the token stays in it after this task runs.
            this.params.put("device_token", GcmPreferences.getDeviceToken(this.owner.getContext()));
        }
        SalonApp.instance.getClass();
        ApiProvider.getApi().authVkontakteCustomer(this.params, new CustomerApi.SilentCallback() {
            @Override
            public final void success(Object response, Response response2) {
                LoginResult result = (LoginResult) response;
                AppUtils.setLoadingVisible(false);
                // Auth type 3 marks this login as VKontakte, where the Facebook flow stores 2.
                VkontakteAuthTask.this.owner.saveAuthType(3);
                CustomerApi.handleLoginResult(VkontakteAuthTask.this.owner, result, response2, VkontakteAuthTask.this.callback);
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                // The caller's callback receives the same error after the base handling.
                VkontakteAuthTask.this.callback.failure(retrofitError);
            }
        });
    }
}
