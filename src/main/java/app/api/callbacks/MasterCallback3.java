/*
 * Wraps a callback for a request that returns a Master: on success it hides the progress
 * indicator, stores the master in the event repository and then hands it to the delegate; on
 * failure the parent's failure handling runs before the delegate sees the error.
 */
package app.api.callbacks;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.SalonApp;

import ru.dalvetix.model.Master;

import utils.AppUtils;

import repository.EventRepository;

public final class MasterCallback3 extends CustomerApi.SilentCallback {

    public final Callback delegate;


    public MasterCallback3(Callback delegate, int activityId) {
        this.delegate = delegate;
    }


    @Override
    public final void success(Object object, Response response) {
        final Master master = (Master) object;
        AppUtils.showProgress(false);
        EventRepository.saveMaster(master);
        // Throws NullPointerException if the application instance is unset, so in that case the
        // delegate never hears of the success.
        Objects.requireNonNull(SalonApp.instance);

        delegate.success(master, response);
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);

        delegate.failure(error);

    }
}
