/*
 * Turns a server response holding an invite template into an SMS draft to the phone number shown
 * in a ContactViewFragment. The response is converted to a Gson JSON tree to read invite_message,
 * the current user's name is filled in, and an ACTION_SENDTO intent is started if some app can
 * take it. Failures are ignored.
 */
package app.ui4;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

import utils.AppUtils;

public final class InviteSmsCallback implements Callback<Object> {
    public final ContactViewFragment fragment;

    public InviteSmsCallback(ContactViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Nothing is shown or retried when the request fails.
     */
    @Override
    public void failure(RetrofitError error) {

    }

    @Override
    public void success(Object listResult, Response response) {
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            return;
        }

        Gson gson = new Gson();

        //get invite message
        final JsonObject obj = gson.toJsonTree(listResult).getAsJsonObject();
        String inviteMessage = obj.get("invite_message").getAsString();

        // Every {username} occurrence becomes the last name, a space, then the first name.
        String body = inviteMessage.replace("{username}",
                GlobalData.getInstance().getCurrentUser().last_name + " " +
                        GlobalData.getInstance().getCurrentUser().first_name);

        //start sms compose activity
        Uri uri = Uri.parse("smsto:" + fragment.phoneView.getFullPhone().number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        // A null from resolveActivity means no app handles smsto: links; checking first avoids
        // ActivityNotFoundException and shows an error instead.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivity(intent);
        } else {
            AppUtils.showErrorMessage(fragment.getActivity(), R.string.error_message_no_activity_to_sms);
        }
    }
}
