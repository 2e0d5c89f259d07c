/*
 * Handles a contacts API response by rewriting each entry through SalonCallbacks.contactMapper and
 * then handing the same result object to the wrapped callback. Failures go to the base class
 * handler first and then to the wrapped callback.
 */
package app.api.callbacks;

import java.util.ArrayList;

import app.handlers2.SalonCallbacks;
import app.host.ApiCallback;
import app.sync.KeyFactory;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;

public final class ContactsCallback extends ApiCallback {
    public final Callback callback;

    public ContactsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        ContactsResult result = (ContactsResult) o;
        AppUtils.setLoading(false);
        // The copy is taken before clearing because mapAll reads from it while the original list
        // is emptied and refilled in place.
        ArrayList contacts = new ArrayList<>(result.contacts);
        result.contacts.clear();
        result.contacts.addAll(KeyFactory.mapAll(SalonCallbacks.contactMapper, contacts, Contact.class));
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
