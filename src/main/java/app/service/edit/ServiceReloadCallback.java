/*
 * Retrofit callback that, on a successful response, reloads the service with the id given at
 * construction from EventRepository and ignores the response body. A failure does nothing.
 */
package app.service.edit;

import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ServiceReloadCallback implements Callback<Object> {

    public final int serviceId;

    @Override
    public final void failure(RetrofitError retrofitError) {

    }

    @Override
    public final void success(Object o, Response response) {

        EventRepository.reload(serviceId);
    }

    public ServiceReloadCallback(int serviceId) {
        this.serviceId = serviceId;
    }
}
