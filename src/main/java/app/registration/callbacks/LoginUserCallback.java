/*
 * Routes the user after the login request returns. A finished registration goes to the main
 * screen, and anything else, including an empty reply, starts the registration flow.
 */
package app.registration.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

public final class LoginUserCallback implements Callback<User> {

    public final LoginActivity loginActivity;

    @Override
    public final void success(User user, Response response) {
        User user2 = user;
        if (user2 == null) {
            RegistrationFlowActivity.start(this.loginActivity);
        } else if ("finished".equals(((Master) user2).registration_status)) {
            LoginActivity.launchMain(this.loginActivity, false, true);
        } else {
            // This branch also closes the login screen after starting registration.
            RegistrationFlowActivity.start(this.loginActivity);
            this.loginActivity.finish();
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    public LoginUserCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
