/*
 * Follows the same flow as ContactsCallback but maps entries through
 * ActionDispatcher.contactMapper. It clears loading, replaces the result's contacts with mapped
 * Contact objects and forwards the result. Errors pass to the base class, then to the wrapped
 * callback.
 */
package app.api.callbacks;

import java.util.ArrayList;

import app.handlers2.ActionDispatcher;
import app.host.ApiCallback;
import app.sync.KeyFactory;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;

public final class ContactsSyncCallback2 extends ApiCallback {
    public final Callback callback;

    public ContactsSyncCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        ContactsResult result = (ContactsResult) o;
        AppUtils.setLoading(false);
        // Code holding result.contacts keeps the same list instance, which now holds mapped
        // entries instead of the raw ones.
        ArrayList contacts = new ArrayList<>(result.contacts);
        result.contacts.clear();
        result.contacts.addAll(KeyFactory.mapAll(ActionDispatcher.contactMapper, contacts, Contact.class));
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
