package contactgroups;

import android.app.Activity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * After the server has stored the membership change, the same change is made to the local
 * contacts and the edit screen closes with RESULT_OK. A failure leaves the screen open.
 */
public final class ContactGroupSaveCallback implements Callback<CustomerGroup> {
    public final ContactGroupEditActivity activity;
    public final List<Contact> added;
    public final List<Contact> removed;

    public ContactGroupSaveCallback(ContactGroupEditActivity activity, List<Contact> added, List<Contact> removed) {
        this.activity = activity;
        this.added = added;
        this.removed = removed;
    }

    @Override
    public void success(CustomerGroup result, Response response) {
        for (Contact contact : added) {
            if (!contact.getGroups().contains(activity.group)) {
                contact.getGroups().add(activity.group);
            }
            contact.save();
        }
        for (Contact contact : removed) {
            contact.getGroups().remove(activity.group);
            contact.save();
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
