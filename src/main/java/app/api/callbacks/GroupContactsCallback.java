package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;

/**
 * Stores the group with its new membership and tells the group lists to reload.
 */
public final class GroupContactsCallback extends CustomerApi.SilentCallback<CustomerGroup> {
    public final Callback<CustomerGroup> callback;

    public GroupContactsCallback(Callback<CustomerGroup> callback) {
        this.callback = callback;
    }

    @Override
    public void success(CustomerGroup group, Response response) {
        super.success(group, response);
        group.save();
        CustomerApi.getInstance().getContext().getContentResolver().notifyChange(CustomerGroupSpec.CONTENT_URI, null);
        callback.success(group, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
