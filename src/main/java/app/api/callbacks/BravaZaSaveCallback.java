/*
 * Handles the reply to a BravaZa save. The returned object is tagged with the current master's id
 * and stored locally, then forwarded to the wrapped callback. Failures go to the base class first
 * and then to the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.bravaza.BravaZa;

import utils.AppUtils;

public final class BravaZaSaveCallback extends ApiCallback2 {
    private final Callback callback;

    public BravaZaSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        BravaZa bravaZa = (BravaZa) o;
        AppUtils.setLoading(false);
        // GlobalData must already hold a master here, because its id is read without a null check.
        bravaZa.masterId = GlobalData.getInstance().getMaster().id;
        bravaZa.save();
        callback.success(bravaZa, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
