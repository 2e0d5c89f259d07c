package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;

/**
 * After the server deletes a group, the group lists are told to reload.
 */
public final class ContactGroupDeleteCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback<Object> callback;

    public ContactGroupDeleteCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object result, Response response) {
        super.success(result, response);
        CustomerApi.getInstance().getContext().getContentResolver().notifyChange(CustomerGroupSpec.CONTENT_URI, null);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
