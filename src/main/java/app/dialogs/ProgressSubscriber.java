/*
 * Wraps an API-error subscriber with a progress dialog that cannot be cancelled. showProgress
 * opens the dialog and returns the same subscriber so the call can be chained. Both completion and
 * error dismiss the dialog first. onNext routes each value through onSuccess, so subclasses
 * override onSuccess to receive results.
 */
package app.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

import ru.dalvetix.client.R;

public class ProgressSubscriber<T> extends ApiErrorSubscriber<T> {

    public ProgressDialog progressDialog;

    public ProgressSubscriber(Activity activity) {
        super(activity);
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        super.onError(e);
    }

    /** The answer, as onNext: subscribers that take one answer override this one. */
    public void onSuccess(T value) {
        super.onNext(value);
    }

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    public final void dismissProgress() {
        // Guards the case where showProgress was never called, so completing or failing without a
        // dialog does nothing here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final ProgressSubscriber<T> showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.customer_progress_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        return this;
    }
}
