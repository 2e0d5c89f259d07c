/*
 * Completes a request for the current account. The LoginResult holds a master or a customer, and
 * whichever is present reaches the caller as a User. Only a master is saved through
 * EventRepository and made the own master in GlobalData before the caller is told.
 */
package app.api.callbacks;

import repository.EventRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

/**
 * Stores the current master from the answer and passes it on as the user. A silent request
 * reports failures only to the caller.
 */
public final class MeMasterCallback extends CustomerApi.SilentCallback<LoginResult> {
    public final Callback<User> callback;
    public final boolean silent;

    public MeMasterCallback(Callback<User> callback, boolean silent) {
        this.callback = callback;
        this.silent = silent;
    }

    @Override
    public void success(LoginResult result, Response response) {
        super.success(result, response);
        // The user stays null for an empty body or one with neither account. When both are set,
        // the master is used.
        User user = null;
        if (result != null) {
            if (result.master != null) {
                EventRepository.saveMaster(result.master);
                GlobalData.getInstance().setOwnMaster(result.master);
                user = result.master;
            } else {
                user = result.customer;
            }
        }
        callback.success(user, response);
    }

    @Override
    public void failure(RetrofitError error) {
        if (!silent) {
            super.failure(error);
        }
        callback.failure(error);
    }
}
