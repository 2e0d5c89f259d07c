/*
 * Upload callback for the service photos screen: on success the new Photo is inserted at the front
 * of the global master's photo list, then the screen refreshes. A failure does nothing.
 */
package app.ui5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.ServicePhotosActivity;

public final class PhotoUploadCallback implements Callback {
    public final ServicePhotosActivity activity;

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    public PhotoUploadCallback(ServicePhotosActivity servicePhotosActivity) {
        this.activity = servicePhotosActivity;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        GlobalData.getInstance().getMaster().getPhotos().add(0, (Photo) obj);
        // The shared list is updated even when the screen is finishing; only the refresh is
        // skipped in that case.
        if (!this.activity.isFinishing()) {
            this.activity.refreshPhotos();
        }
    }
}
