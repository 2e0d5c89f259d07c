/*
 * After the server accepts an added certificate, logs the add-vaccination analytics event and then
 * closes the certificate edit screen with RESULT_OK; on failure the screen stays as it is.
 */
package vaccination;

import android.app.Activity;

import config.AppConfig;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class AddCertCallback implements Callback<Object> {
    public final VaccCertEditActivity activity;

    public AddCertCallback(VaccCertEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object o, Response response) {
        AppConfig.AnalyticsEvents.AddVaccination.log();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
