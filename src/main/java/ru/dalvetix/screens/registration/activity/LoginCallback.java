/*
 * Handles the server reply to the VK login. On success it routes by the master held in GlobalData:
 * RegistrationFlowActivity opens when there is no master or its registration_status is not
 * "finished", and LoginActivity.launchMain runs otherwise.
 */
package ru.dalvetix.screens.registration.activity;

import android.app.Activity;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class LoginCallback implements Callback {

    public final LoginActivity.Owner owner;

    @Override
    public final void success(Object userResponse, Response response) {
        User user = (User) userResponse;
        Master master = GlobalData.getInstance().getMaster();
        Activity activity = owner.activity;
        int defaultCode = LoginActivity.DEFAULT_CODE;
        Objects.requireNonNull(activity);
        // With no master the flow opens and the login screen finishes; with an unfinished master
        // the flow opens on top and the login screen stays below it.
        if (master == null) {
            RegistrationFlowActivity.start(activity);
            activity.finish();
        } else {
            // The master is read again after setOwnMaster; if it comes back null, no screen is
            // opened.
            GlobalData.getInstance().setOwnMaster(master);
            Master current = GlobalData.getInstance().getMaster();
            if (current != null) {
                if (!"finished".equals(current.registration_status)) {
                    RegistrationFlowActivity.start(activity);
                } else {
                    LoginActivity.launchMain(activity, true, false);
                }
            }
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    public LoginCallback(LoginActivity.Owner owner) {
        super();
        this.owner = owner;
    }
}
