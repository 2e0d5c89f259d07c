/*
 * Last step of saving a certificate, reached from SaveCertCallback's verify request: logs the
 * add-vaccination event and closes the owner's edit screen with RESULT_OK; on failure the screen
 * stays open.
 */
package vaccination;

import android.app.Activity;

import config.AppConfig;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class UpdateCertCallback implements Callback<Object> {
    public final SaveCertCallback owner;

    public UpdateCertCallback(SaveCertCallback owner) {
        this.owner = owner;
    }

    @Override
    public void success(Object o, Response response) {
        AppConfig.AnalyticsEvents.AddVaccination.log();
        this.owner.activity.setResult(Activity.RESULT_OK);
        this.owner.activity.finish();
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
