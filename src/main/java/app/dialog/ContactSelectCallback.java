/*
 * Handles the Retrofit reply of a contact request on the launcher activity. On success it puts the
 * current client's id under "contact_id" in a result intent, sets the result to RESULT_OK (-1) and
 * finishes the activity. A failure does nothing.
 */
package app.dialog;

import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

public final class ContactSelectCallback implements Callback {
    public final ContactPickerLauncher activity;

    public ContactSelectCallback(ContactPickerLauncher contactPickerLauncher) {
        this.activity = contactPickerLauncher;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    @Override // retrofit.Callback
    public final void success(Object result, Response response) {
        Contact contact = (Contact) result;
        Intent intent = new Intent();
        intent.putExtra("contact_id", this.activity.getClientState().getClient().id);
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
