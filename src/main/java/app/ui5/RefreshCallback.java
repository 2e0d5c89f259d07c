/*
 * On success marks the holder's welcome activity as registered and opens the main screen with
 * arguments true and false. Failures are left to SilentCallback.
 */
package app.ui5;

import app.api.callbacks.CustomerApi;

import retrofit.client.Response;

public final class RefreshCallback extends CustomerApi.SilentCallback<Object> {
    public final RegistrationHolder holder;

    public RefreshCallback(RegistrationHolder registrationHolder) {
        this.holder = registrationHolder;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        this.holder.welcome.registrationDone = true;
        WelcomeActivity.openMainScreen(this.holder.welcome, true, false);
    }
}
