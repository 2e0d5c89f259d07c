/*
 * After the server confirms a deletion, removes the returned BravaZa's local row and any
 * BravaZaInProgress rows that point at it. It then clears loading and forwards the object.
 * Failures reach the base class before the wrapped callback.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import keys.KeyBuilder;
import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;

public final class DeleteBravaZaCallback extends RequestCallback {
    public final Callback callback;

    public DeleteBravaZaCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        BravaZa dispatch = (BravaZa) o;
        // Both deletes match on dispatch.id, so the returned object's id must be that of the
        // deleted record.
        KeyBuilder.deleteFrom(BravaZa.class).where("BravaZaId=?", Integer.valueOf(dispatch.id)).execute();
        new Delete().from(BravaZaInProgress.class).where("BravaZa=?", Integer.valueOf(dispatch.id)).execute();
        AppUtils.setLoading(false);
        callback.success(dispatch, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
