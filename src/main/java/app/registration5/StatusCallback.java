/*
 * When the status request succeeds, asks the server to set the master's registration_status field
 * to "3", and MasterSaveCallback then moves the flow on. It exposes its view and fragment for
 * MasterSaveCallback to use. Failures do nothing.
 */
package app.registration5;

import androidx.fragment.app.Fragment;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class StatusCallback implements Callback {
    public final RegistrationPhoneView view;
    public final Fragment fragment;

    public StatusCallback(RegistrationPhoneView view, Fragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void success(Object object, Response response) {
        String status = (String) object;
        CustomerApi.getInstance().updateMasterFieldSimple("registration_status", "3", new MasterSaveCallback(this));
    }

    @Override
    public final void failure(RetrofitError error) {

    }
}
