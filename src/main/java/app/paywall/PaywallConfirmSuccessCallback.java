/*
 * Retrofit callback for a JSON request: on success it fetches the current user with getMeMaster
 * and hands it a PaywallConfirmDismissCallback for the same fragment, so the fragment closes only
 * after both calls succeed.
 */
package app.paywall;

import com.google.gson.JsonElement;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class PaywallConfirmSuccessCallback implements Callback<JsonElement> {

    public final PaywallConfirmFragment fragment;

    public PaywallConfirmSuccessCallback(PaywallConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(JsonElement element, Response response) {
         CustomerApi.getInstance().getMeMaster(new PaywallConfirmDismissCallback(fragment), false);
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
