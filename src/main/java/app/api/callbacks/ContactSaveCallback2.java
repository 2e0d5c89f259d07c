/*
 * Persists a contact returned by the server before passing it to the wrapped callback, so the
 * caller gets the record only after it has been stored. The loading flag is cleared first.
 * Failures go through the base class handling and then to the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

import ru.dalvetix.model.Contact;

public final class ContactSaveCallback2 extends CustomerApi.SilentCallback {
    public final Callback callback;

    public ContactSaveCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Contact result = (Contact) o;
        AppUtils.setLoading(false);

        result.persist();

        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
