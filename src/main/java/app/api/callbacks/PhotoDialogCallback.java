/*
 * Closes a progress dialog when a photo request ends either way. On success it then stores the
 * returned photo and passes it on; on failure it forwards the error after the base handling.
 */
package app.api.callbacks;

import android.app.ProgressDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

import utils.AppUtils;
import repository.EventRepository;

public final class PhotoDialogCallback extends CustomerApi.SilentCallback {
    public final Callback callback;
    public final ProgressDialog dialog;

    public PhotoDialogCallback(ProgressDialog progressDialog, Callback callback) {
        this.dialog = progressDialog;
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // The dialog is dismissed only when it has an owner activity that is not finishing. A
        // dialog with no owner activity set stays open.
        if (this.dialog.getOwnerActivity() != null && !this.dialog.getOwnerActivity().isFinishing()) {
            this.dialog.dismiss();
        }
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        Photo photo = (Photo) obj;
        if (this.dialog.getOwnerActivity() != null && !this.dialog.getOwnerActivity().isFinishing()) {
            this.dialog.dismiss();
        }
        AppUtils.setLoading(false);
        // The photo is stored before the caller is notified.
        EventRepository.save(photo);
        this.callback.success(photo, response);
    }
}
