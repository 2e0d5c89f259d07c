/*
 * Retrofit callback that tells EventRepository the request with this id succeeded, ignoring the
 * response body; a failure triggers nothing.
 */
package app.registration.service;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;

public final class ServiceRequestCallback implements Callback<Object> {

    public final int id;

    public ServiceRequestCallback(int id) {
        this.id = id;
    }

    @Override
    public final void success(Object result, Response response) {
        EventRepository.notifySuccess(id);
    }

    @Override
    public final void failure(RetrofitError error) {

    }
}
