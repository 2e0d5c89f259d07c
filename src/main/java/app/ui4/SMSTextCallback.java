/*
 * Handles the reply to the invite request for the add-master screen. On success it hides the
 * progress, stops if the fragment has left its activity, reads "invite_message" from the reply
 * through Gson, puts the signed-in master's name in place of "{username}", and opens an SMS to the
 * typed phone with that text. On failure it only hides the progress.
 */
package app.ui4;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import utils.AppUtils;

/**
 * Opens the SMS app with the server's invite text for the phone typed on the add-master screen,
 * when no master has that phone yet.
 */
public final class SMSTextCallback implements Callback<Object> {
    public final AddMasterFragment fragment;

    public SMSTextCallback(AddMasterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object obj, Response response) {
        AppUtils.hideProgress(false);
        // Without an activity there is no package manager to ask and nothing to start the SMS
        // screen from.
        if (fragment.getActivity() == null) {
            return;
        }
        String text = new Gson().toJsonTree(obj).getAsJsonObject().get("invite_message").getAsString();
        Master master = GlobalData.getInstance().getMaster();
        if (master != null) {
            // The name goes in as the last name, a space, then the first name; with no master
            // stored, the placeholder stays in the text.
            text = text.replace("{username}", master.last_name + " " + master.first_name);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + fragment.phoneView.getFullPhone().number));
        intent.putExtra("sms_body", text);
        // resolveActivity gives null when no installed app takes "smsto:" links, and then a
        // message is shown instead.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivity(intent);
        } else {
            AppUtils.showMessage(fragment.getActivity(), R.string.error_message_no_activity_to_sms);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.hideProgress(false);
    }
}
