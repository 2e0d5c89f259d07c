/*
 * First link of a two-request chain: when the master request succeeds, it asks CustomerApi to
 * finish registration. It passes itself to RegistrationCompleteCallback so the next link can reach
 * the host fragment and step. Failures are dropped.
 */
package registration.ui;

import androidx.fragment.app.Fragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;

import ru.dalvetix.model.Master;

public final class MasterLoadCallback implements Callback {
    /**
     * Both fields are read later by RegistrationCompleteCallback through its parent reference.
     */
    public final Fragment fragment;
    public final RegistrationStep7Fragment step;

    public MasterLoadCallback(RegistrationStep7Fragment registrationStep7Fragment, Fragment fragment) {
        this.step = registrationStep7Fragment;
        this.fragment = fragment;
    }

    @Override
    public final void success(Object body, Response response) {
        Master master = (Master) body;
        CustomerApi.getInstance().finishRegistration(new RegistrationCompleteCallback(this));
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
