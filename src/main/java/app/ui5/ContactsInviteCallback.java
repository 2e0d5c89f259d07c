/*
 * Retrofit callback for a request whose response carries an invite message template. On failure it
 * just closes the activity; on success it fills in the current user's name and passes the stored
 * contacts and the finished text to the activity for sending.
 */
package app.ui5;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.ImportContactsActivity;

public final class ContactsInviteCallback implements Callback<Object> {
    public final ImportContactsActivity activity;
    public final ArrayList contacts;

    public ContactsInviteCallback(ImportContactsActivity contactsImportActivity, ArrayList contacts) {
        this.activity = contactsImportActivity;
        this.contacts = contacts;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.activity.finish();
    }

    @Override
    public final void success(Object obj, Response response) {
        Gson gson = new Gson();
        List contactList = this.contacts;
        int limit = ImportContactsActivity.limit;
        for (int i = 0; i < contactList.size(); i++) {
            contactList.get(i).toString();
        }
        // The response is turned into a JSON tree and must be an object holding an invite_message
        // string. Every {username} in it becomes last name, a space, then first name, so "Join
        // {username}" with last name L and first name F gives "Join L F".
        String message = gson.toJsonTree(obj).getAsJsonObject().get("invite_message").getAsString().replace("{username}", GlobalData.getInstance().getUser().last_name + " " + GlobalData.getInstance().getUser().first_name);
        this.activity.sendInvites(contactList, message);
    }
}
