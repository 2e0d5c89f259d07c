/*
 * Stores the returned master through EventRepository, refreshes GlobalData and then forwards the
 * master, so the caller runs only after the refresh. The wrapped callback must be non-null on both
 * paths.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import repository.EventRepository;
import utils.AppUtils;

public final class MasterUnsupportedCallback extends ApiCallback2 {
    private final Callback callback;

    public MasterUnsupportedCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Master master = (Master) o;
        AppUtils.setLoading(false);
        EventRepository.save(master);
        GlobalData.getInstance().refresh();
        callback.success(master, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
