/*
 * Handles the reply of a contact request by hiding the progress indicator, then either opening
 * ContactActivity with the contact's id under the "contact_id" extra through the host's activity,
 * or passing the error to CustomerApi's error handler.
 */
package app.notify;

import android.content.Intent;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;

import app.api.callbacks.CustomerApi;

public final class ContactCallback implements Callback<Contact> {
    public final NotificationHandler host;

    public ContactCallback(NotificationHandler notificationHandler) {
        host = notificationHandler;
    }

    @Override
    public final void success(Contact contact, Response r2) {
        AppUtils.setProgressVisible(false);
        Intent intent = new Intent(host.activity, ContactActivity.class);
        intent.putExtra("contact_id", contact.id);
        host.launch(intent);
    }

    @Override
    public final void failure(RetrofitError error) {
        AppUtils.setProgressVisible(false);
        CustomerApi.getInstance().handleError(error, true);
    }
}
