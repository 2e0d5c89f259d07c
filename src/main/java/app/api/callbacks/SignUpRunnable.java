/*
 * Signs a customer in when run. The stored device token is added to the caller's params map, and
 * the request goes out through the API from ApiProvider. On success the callback clears the
 * loading flag, records auth type 1, lets CustomerApi.handleLoginResult finish the login and
 * notify the caller, then asks the agenda widgets to refresh. On failure the default handling runs
 * before the caller hears of it.
 */
package app.api.callbacks;

import android.text.TextUtils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.model.User;

import app.api.ApiProvider;
import app.gcm.GcmPreferences;

import utils.AppUtils;
import widget.AgendaWidgetProvider;

/**
 * Signs a customer in with login and password, adding the device token when one is stored, and
 * completes the login like LoginResultCallback.
 */
public final class SignUpRunnable implements Runnable {
    public final CustomerApi customerApi;
    public final Map<String, String> params;
    public final Callback<User> callback;

    public SignUpRunnable(CustomerApi customerApi, Map<String, String> params, Callback<User> callback) {
        this.customerApi = customerApi;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        String token = GcmPreferences.getDeviceToken(customerApi.getContext());
        if (!TextUtils.isEmpty(token)) {
            // The key is put into the params map itself, so the caller's map changes; an empty or
            // missing token leaves the key out.
            params.put("device_token", token);
        }
        SalonsAPI api = ApiProvider.getApi();
        api.signInCustomer(params, new CustomerApi.SilentCallback<LoginResult>() {
            @Override
            public void success(LoginResult loginResult, Response response) {
                AppUtils.setLoading(false);
                customerApi.saveAuthType(1);
                CustomerApi.handleLoginResult(customerApi, loginResult, response, callback);
                AgendaWidgetProvider.sendUpdateBroadcasts(customerApi.getContext());
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                callback.failure(error);
            }
        });
    }
}
