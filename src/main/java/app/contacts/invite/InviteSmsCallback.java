/*
 * Receives the server's invite text and turns it into an SMS draft addressed to all collected
 * phones; on failure it only hides the progress indicator. Progress is hidden first on both paths.
 */
package app.contacts.invite;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import utils.AppUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import strings.StringUtils;
import app.customers.ui.ContactsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

public final class InviteSmsCallback implements Callback<Object>
{

    public final void success(Object body, Response response) {
        AppUtils.hideProgress(false);
        Gson gson = new Gson();
        // Numbers are joined with semicolons; for example, phones 111 and 222 give smsto:111;222.
        Uri uri = Uri.parse(StringUtils.builder("smsto:").append(AppUtils.join(phones, ";")).toString());
        Intent intent = new Intent("android.intent.action.SENDTO", uri);
        // The body must serialize to a JSON object with a string invite_message, otherwise this
        // throws.
        String s = gson.toJsonTree(body).getAsJsonObject().get("invite_message").getAsString();
        // Every {username} placeholder becomes the user's last name, a space, then the first name.
        s = s.replace("{username}", (new StringBuilder()).append(GlobalData.getInstance().getUser().last_name).append(" ").append(GlobalData.getInstance().getUser().first_name).toString());
        intent.putExtra("sms_body", s);
        // Checks for an SMS handler first, because startActivity with no matching activity would
        // throw ActivityNotFoundException.
        if(intent.resolveActivity(selection.getActivity().getPackageManager()) != null)
            selection.startActivity(intent);
        else
            AppUtils.showToast(selection.getActivity(), R.string.error_message_no_activity_to_sms);
    }

    public InviteSmsCallback(ArrayList arraylist, ContactsFragment contactsfragment)
    {
        phones = arraylist;
        selection = contactsfragment;
    }

    public final void failure(RetrofitError error)
    {
        AppUtils.hideProgress(false);
    }

    public final ArrayList phones;
    public final ContactsFragment selection;
}
