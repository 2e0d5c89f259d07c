/*
 * Sends the current Facebook access token to the backend through FacebookAuthTask. On success it
 * marks registration as done on the welcome activity and routes by the returned user.
 */
package app.ui5;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.FacebookAuthTask;
import app.gcm.GcmPreferences;

import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.User;

final class FacebookTokenLogin implements Runnable {
    private final WelcomeActivity activity;

    public FacebookTokenLogin(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> args = new HashMap<>();
        // A current access token must exist when this runs, or getToken is called on null and
        // throws a NullPointerException.
        args.put("access_token", AccessToken.getCurrentAccessToken().getToken());

        CustomerApi api = CustomerApi.getInstance();
        Callback<User> callback = new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // registrationDone is set before routing, so openMainScreen receives true as
                // firstRun if the master's status is finished.
                activity.registrationDone = true;
                activity.routeByUser(user);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        };
        // The same task runs whether or not a push device token is stored.
        FacebookAuthTask task = new FacebookAuthTask(api, args, callback);
        if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(api.getContext()))) {
            api.getContext();
            task.run();
        } else {
            task.run();
        }
    }
}
