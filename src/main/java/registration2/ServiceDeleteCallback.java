/*
 * Wraps a callback for a delete request. On success it deletes the local Service first and then
 * passes the result on; a failure passes straight through.
 */
package registration2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

public final class ServiceDeleteCallback implements Callback<Object> {
    public final Service service;
    public final Callback callback;

    public ServiceDeleteCallback(Service service, Callback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }

    @Override
    public void success(Object object, Response response) {
        service.delete();
        callback.success(object, response);
    }
}
