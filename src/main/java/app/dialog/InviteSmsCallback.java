/*
 * Turns the server reply to an invite request into a prefilled SMS. The progress indicator is
 * hidden on either outcome. On success, the reply's invite_message text has {username} replaced by
 * the master's last and first name and is sent to the client's phone through a SENDTO intent.
 */
package app.dialog;


import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

import utils.AppUtils;

public final class InviteSmsCallback implements Callback<Object> {
    public final ContactPickerLauncher activity;

    public InviteSmsCallback(ContactPickerLauncher contactPickerLauncher) {
        this.activity = contactPickerLauncher;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
        AppUtils.showProgress(false);
    }

    @Override // retrofit.Callback
    public final void success(Object body, Response response) {
        AppUtils.showProgress(false);
        Uri parse = Uri.parse(new StringBuilder("smsto:").append(this.activity.getClientState().getClient().phone).toString());
        Intent intent = new Intent("android.intent.action.SENDTO", parse);
        // The reply must be a JSON object holding an "invite_message" string; Gson's get() returns
        // null when that key is absent.
        String asString = new Gson().toJsonTree(body).getAsJsonObject().get("invite_message").getAsString();
        intent.putExtra("sms_body", asString.replace("{username}", GlobalData.getInstance().getMaster().last_name + " " + GlobalData.getInstance().getMaster().first_name));
        // resolveActivity returns null when no installed app handles SENDTO for an smsto: address,
        // so a message is shown instead of starting the intent.
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivity(intent);
        } else {
            AppUtils.showMessage(this.activity, R.string.error_message_no_activity_to_sms);
        }
    }
}
