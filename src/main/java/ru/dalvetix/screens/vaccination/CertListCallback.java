package ru.dalvetix.screens.vaccination;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the loaded certificates in the screen's list. A failure leaves the list as it was; the
 * error itself is reported by the wrapping callback.
 */
public final class CertListCallback implements Callback {
    public final VaccinationCerfsActivity activity;

    public CertListCallback(VaccinationCerfsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object o, Response response) {
        activity.certAdapter.certs.clear();
        if (o != null) {
            activity.certAdapter.certs.addAll((ArrayList) o);
        }
        activity.certAdapter.notifyDataSetChanged();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
