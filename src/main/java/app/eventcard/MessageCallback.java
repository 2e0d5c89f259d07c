/*
 * Dials the number returned by a successful Retrofit call, and expects the response body to be a
 * String. A failure is ignored, so nothing is dialled and no message is shown.
 */
package app.eventcard;

import android.app.Activity;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MessageCallback implements Callback {

    public final Activity activity;

    public MessageCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object message, Response response) {
        final String msg = (String) message;
        AppUtils.callPhone(activity, msg);
    }
}
