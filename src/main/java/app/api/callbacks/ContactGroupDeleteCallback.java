package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;

/**
 * After the server deletes a group, the group lists are told to reload.
 */
public final class ContactGroupDeleteCallback extends HandOnCallback<Object> {
    public ContactGroupDeleteCallback(Callback<Object> callback) {
        super(callback);
    }

    @Override
    protected void onResult(Object result) {
        CustomerApi.getInstance().getContext().getContentResolver().notifyChange(CustomerGroupSpec.CONTENT_URI, null);
    }
}
