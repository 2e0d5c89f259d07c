/*
 * Completes a customer login started by LoginRunnable, reading the API object and the caller's
 * callback from that runnable. On success it records the auth type, hands the result to
 * CustomerApi.handleLoginResult, then asks the agenda widget to update.
 */
package app.api.callbacks;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.LoginResult;

import utils.AppUtils;
import widget.AgendaWidgetProvider;

public final class LoginResultCallback extends CustomerApi.SilentCallback {
    public final LoginRunnable runnable;

    public LoginResultCallback(LoginRunnable loginRunnable) {
        this.runnable = loginRunnable;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.runnable.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        LoginResult loginResult = (LoginResult) obj;
        AppUtils.setLoading(false);
        // The auth type is saved before the result is handled, and the widget update comes last,
        // after the caller's callback has been passed on.
        this.runnable.customerApi.saveAuthType(1);
        CustomerApi.handleLoginResult(this.runnable.customerApi, loginResult, response, this.runnable.callback);
        AgendaWidgetProvider.sendUpdateBroadcasts(this.runnable.customerApi.getContext());
    }
}
