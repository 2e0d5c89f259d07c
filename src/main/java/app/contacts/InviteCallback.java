/*
 * Retrofit callback for an invite request: on a non-null response it opens an SMS to the phone
 * entered in the activity, prefilled with the response's invite_message after replacing {username}
 * with the profile name. Failures are ignored.
 */
package app.contacts;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.contacts.MasterAddActivity;

public final class InviteCallback implements Callback<Object> {

    public final MasterAddActivity activity;

    public InviteCallback(MasterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(Object content, Response response) {
        if (content != null) {
            Gson gson = new Gson();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+ AppUtils.normalizePhone(activity.countryPhoneView.getFullPhone().number)));
            // A missing invite_message or profile name throws NullPointerException, which is
            // recorded to Crashlytics; finally still opens the SMS, then without a body. Example:
            // Hi from {username} with name Ann becomes Hi from Ann.
            try {
                intent.putExtra("sms_body", gson.toJsonTree(content).getAsJsonObject().get("invite_message").getAsString().replace("{username}", GlobalData.getInstance().getProfile().name));
            } catch (NullPointerException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                activity.startActivity(intent);
            }
        }
    }

}
