/*
 * When a request succeeds, closes the certificate edit screen with RESULT_OK without logging
 * analytics; on failure the screen stays open.
 */
package vaccination;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class CertResultCallback implements Callback {
    public final VaccCertEditActivity activity;

    public CertResultCallback(VaccCertEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object o, Response response) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
