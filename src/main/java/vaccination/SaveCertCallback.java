/*
 * First step of saving a certificate. Once the server returns the stored record, its id is copied
 * into the screen's certificate and a verify request is sent for the selected master; that
 * request's UpdateCertCallback closes the screen.
 */
package vaccination;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class SaveCertCallback implements Callback {
    public final VaccCertEditActivity activity;

    @Override
    public void success(Object o, Response response) {
        VaccinationCert cert = (VaccinationCert) o;
        // The id must be set before verifying so that the request refers to the saved record.
        this.activity.cert.id = cert.id;

        CustomerApi.getInstance().verifyVaccinationCert(
                GlobalData.getInstance().getSelectedMaster().id,
                this.activity.cert,
                new UpdateCertCallback(this));
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }

    public SaveCertCallback(VaccCertEditActivity activity) {
        this.activity = activity;
    }
}
