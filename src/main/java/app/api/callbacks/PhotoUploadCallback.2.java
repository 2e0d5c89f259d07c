package app.api.callbacks;

import android.app.ProgressDialog;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

import repository.EventRepository;

/**
 * Hides the upload dialog on both outcomes, and stores the uploaded photo on success.
 */
public final class PhotoUploadCallback extends CustomerApi.SilentCallback {
    public final ProgressDialog progressDialog;
    public final Callback callback;

    public PhotoUploadCallback(ProgressDialog progressDialog, Callback callback) {
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    public void success(Object result, Response response) {
        Photo photo = (Photo) result;
        // Dismisses only while the owning activity is alive. With no owner activity, or one that
        // is finishing, the dialog is left alone.
        if (progressDialog.getOwnerActivity() != null &&
            !progressDialog.getOwnerActivity().isFinishing()) {
            progressDialog.dismiss();
        }

        AppUtils.setLoading(false);
        EventRepository.save(photo);

        callback.success(photo, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // Same guard as on success, applied before the error is reported.
        if (progressDialog.getOwnerActivity() != null &&
            !progressDialog.getOwnerActivity().isFinishing()) {
            progressDialog.dismiss();
        }
        super.failure(error);
        callback.failure(error);
    }
}
