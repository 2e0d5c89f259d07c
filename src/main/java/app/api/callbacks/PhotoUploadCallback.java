/*
 * A reply first goes through dismissDialog. On success, loading is then turned off, the photo gets
 * the global master's id when one exists, and it is saved through EventRepository before the
 * caller receives it. A failure is passed to the base class and then to the caller.
 */
package app.api.callbacks;

import android.app.ProgressDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;

import repository.EventRepository;
import utils.AppUtils;

/**
 * Stores an uploaded photo under the current master, and hides the upload dialog, if any, on both
 * outcomes.
 */
public final class PhotoUploadCallback extends ApiCallback2 {
    private final Callback callback;
    /**
     * Null when the one-argument constructor is used, because it delegates with a null dialog.
     */
    public final ProgressDialog progressDialog;

    public PhotoUploadCallback(Callback callback) {
        this(null, callback);
    }

    public PhotoUploadCallback(ProgressDialog progressDialog, Callback callback) {
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    private void dismissDialog() {
        // Dismissal is skipped when the dialog has no owner activity or that activity is
        // finishing, so dismiss is never attempted on a window that is going away.
        if (progressDialog != null && progressDialog.getOwnerActivity() != null &&
            !progressDialog.getOwnerActivity().isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void success(Object o, Response response) {
        Photo photo = (Photo) o;
        dismissDialog();
        AppUtils.setLoading(false);
        Master master = GlobalData.getInstance().getMaster();
        if (master != null) {
            photo.master_id = master.id;
        }
        EventRepository.save(photo);
        callback.success(photo, response);
    }

    @Override
    public void failure(RetrofitError error) {
        dismissDialog();
        super.failure(error);
        callback.failure(error);
    }
}
