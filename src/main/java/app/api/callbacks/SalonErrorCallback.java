/*
 * Wraps a callback so both outcomes reach the delegate first and the progress indicator is hidden
 * afterwards. On failure, a 422 response whose body parses as ErrorRetrofit is shown to the user
 * in a dialog, with OK to close it or a second button that opens the session web page; in every
 * other case the parent's failure handling runs.
 */
package app.api.callbacks;

import android.app.AlertDialog;

import app.SalonApp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ErrorRetrofit;

import utils.AppUtils;

public final class SalonErrorCallback extends ApiCallback2<Object> {

    public final Callback delegate;


    public SalonErrorCallback(Callback delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void success(Object object, Response response) {
        delegate.success(object, response);

        AppUtils.showProgress(false);

    }

    @Override
    public final void failure(RetrofitError error) {
        delegate.failure(error);

        AppUtils.showProgress(false);

        // A 422 response carries a message for the user; show it when an activity is available.
        if (error.getResponse() != null && error.getResponse().getStatus() == 422) {

            ErrorRetrofit errorRetrofit = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
            if (errorRetrofit != null) {
                if (SalonApp.instance.activity != null) {
                    new AlertDialog.Builder(SalonApp.instance.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(errorRetrofit.message)
                            .setPositiveButton(android.R.string.ok, new DismissDialogListener())
                            .setNegativeButton(R.string.new_notification_server_sms_balance_empty_button, new OpenSessionWebViewListener())
                            .show();
                    // Leaving here skips the parent's failure handling, so the dialog is the only
                    // error feedback.
                    return;
                }
            }
        }
        super.failure(error);
    }

}
