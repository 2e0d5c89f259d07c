/*
 * Marks each contact received from the server as coming from the contact list, saves it locally,
 * then hands the same list to the wrapped callback. Failures go through the base handling and are
 * then forwarded.
 */
package app.api.callbacks;

import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

import utils.AppUtils;

public final class ContactListCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public ContactListCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        List list = (List) obj;
        AppUtils.setLoading(false);
        Iterator it = list.iterator();
        // Every contact is flagged and saved before the caller is notified, so local copies
        // already exist when the caller runs. An empty list saves nothing and is still forwarded.
        while (it.hasNext()) {
            Contact contact = (Contact) it.next();
            contact.isFromContactList = Boolean.TRUE;
            contact.saveLocal();
        }

        this.callback.success(list, response);
    }
}
