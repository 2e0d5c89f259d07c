/*
 * Sends a customer login request with the given parameters, adding the stored device token when
 * there is one. The runnable itself is handed to LoginResultCallback, which later reads its
 * customerApi and callback fields.
 */
package app.api.callbacks;

import android.text.TextUtils;

import java.util.Map;
import java.util.Objects;

import retrofit.Callback;

import ru.dalvetix.api.SalonsAPI;

import app.SalonApp;
import app.api.ApiProvider;
import app.gcm.GcmPreferences;

public final class LoginRunnable implements Runnable {
    public final Callback callback;
    public final CustomerApi customerApi;
    public final Map params;

    public LoginRunnable(CustomerApi customerApi, Map map, Callback callback) {
        this.customerApi = customerApi;
        this.params = map;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The token is put into the caller's own map. An empty or missing token leaves params
        // unchanged.
        if (!TextUtils.isEmpty(GcmPreferences.getDeviceToken(this.customerApi.getContext()))) {
            this.params.put("device_token", GcmPreferences.getDeviceToken(this.customerApi.getContext()));
        }
        SalonsAPI api = ApiProvider.getApi();
        LoginResultCallback loginCallback = new LoginResultCallback(this);
        // Throws NullPointerException, and sends no request, if the application instance is not
        // set.
        Objects.requireNonNull(SalonApp.instance);
        api.loginCustomer(this.params, loginCallback);
    }
}
