package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;

/**
 * Stores the group with its new membership and tells the group lists to reload.
 */
public final class GroupContactsCallback extends HandOnCallback<CustomerGroup> {
    public GroupContactsCallback(Callback<CustomerGroup> callback) {
        super(callback);
    }

    @Override
    protected void onResult(CustomerGroup group) {
        group.save();
        CustomerApi.getInstance().getContext().getContentResolver().notifyChange(CustomerGroupSpec.CONTENT_URI, null);
    }
}
