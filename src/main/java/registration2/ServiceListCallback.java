package registration2;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

/**
 * Used by loadProfGroups; both handlers are empty, so the returned list is not read here.
 */
public final class ServiceListCallback implements Callback<List<Service>> {
    @Override
    public void success(List<Service> services, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
