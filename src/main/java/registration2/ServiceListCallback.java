package registration2;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ProfGroup;

/**
 * Used by getMasterKindsGroups; both handlers are empty, so the returned list is not read here.
 */
public final class ServiceListCallback implements Callback<List<ProfGroup>> {
    @Override
    public void success(List<ProfGroup> groups, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
