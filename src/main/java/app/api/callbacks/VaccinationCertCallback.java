/*
 * Passes a vaccination certificate from the server to the wrapped callback without storing it.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.VaccinationCert;

import utils.AppUtils;

public final class VaccinationCertCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public VaccinationCertCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // The caller is told of the failure before the base handling runs.
        this.callback.failure(retrofitError);
        super.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        VaccinationCert vaccinationCert = (VaccinationCert) obj;
        // The loading flag is cleared only after the caller's success handler returns.
        this.callback.success(vaccinationCert, response);
        AppUtils.setLoading(false);
    }
}
