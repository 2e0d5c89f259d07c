/*
 * Forwards JSON successes the same way as the plain JSON callbacks. On a 422 failure, it can
 * replace the base error handling with a dialog showing the server's message.
 */
package app.api.callbacks;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.SalonApp;
import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ErrorRetrofit;

public final class SmsErrorDialogCallback extends RequestCallback {
    public final Callback callback;

    public SmsErrorDialogCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        JsonElement element = (JsonElement) o;
        AppUtils.setLoading(false);
        callback.success(element, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // The wrapped callback hears of every failure first, whatever handling follows.
        callback.failure(error);
        AppUtils.setLoading(false);
        // The dialog appears only for a 422 response whose body parses as ErrorRetrofit while an
        // activity is open; any other case falls through to super.failure.
        if (error.getResponse() != null && error.getResponse().getStatus() == 422) {
            ErrorRetrofit response = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
            if (response != null) {
                Activity activity = SalonApp.instance.activity;
                if (activity != null) {
                    // OK only dismisses the dialog; the other button opens the web page through
                    // OpenWebOnClickListener.
                    new AlertDialog.Builder(activity, 5).setMessage(response.message)
                            .setPositiveButton(android.R.string.ok, new DismissOnClickListener())
                            .setNegativeButton(R.string.new_notification_server_sms_balance_empty_button, new OpenWebOnClickListener())
                            .show();
                    // Returning here skips super.failure, so the dialog is the only error display
                    // in this case.
                    return;
                }
            }
        }
        super.failure(error);
    }
}
