/*
 * Saves a returned list locally after running SalonCallbacks.smsMasterIdSetter on each element,
 * then forwards the same list. Failures go to the base handler, then to the wrapped callback.
 */
package app.api.callbacks;

import java.util.List;

import repository.EventRepository;
import app.handlers2.SalonCallbacks;
import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class SaveListCallback<T, L extends List<T>> extends RequestCallback {
    public final Callback callback;

    public SaveListCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        List savedList = (List) o;
        AppUtils.setLoading(false);
        // The setter runs before saveAll so that the values it assigns are part of what gets
        // written.
        AppUtils.applyToEach(savedList, SalonCallbacks.smsMasterIdSetter);
        EventRepository.saveAll(savedList);
        callback.success(savedList, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
