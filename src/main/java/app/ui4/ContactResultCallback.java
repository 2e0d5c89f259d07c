/*
 * Retrofit callback that, on success, casts the body to a Contact and hands its id back to the
 * calling activity under "contact_id" with RESULT_OK, then finishes that activity.
 */
package app.ui4;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

public final class ContactResultCallback implements Callback {
    public final CustomerEditFragment fragment;

    public ContactResultCallback(CustomerEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object o, Response response) {
        Contact contact = (Contact) o;
        // Skipped when the fragment is detached, since there is no activity to receive the result.
        if (fragment.getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("contact_id", contact.id);
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }

    /**
     * A failed request leaves the activity open with no result set.
     */
    @Override
    public void failure(RetrofitError error) {

    }
}
