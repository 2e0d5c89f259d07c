/*
 * Handles the server reply to an invite request by opening the SMS app addressed to the fragment's
 * phone number, with the invite text filled in when the reply carries it; a null reply and a
 * failure do nothing.
 */
package app.ui4;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;
import ru.dalvetix.model.GlobalData;
import strings.StringUtils;

public final class InviteSmsCallback2 implements Callback<Object>
{

		public final ContactViewFragment fragment;

		@Override
		public void success(Object data, Response response) {
			if (data != null) {
				Gson gson = new Gson();
				Intent sentIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(StringUtils.builderOf("sms:").append(AppUtils.normalizePhone(fragment.phoneView.getFullPhone().number)).toString()));
				try {
					JsonObject json = gson.toJsonTree(data).getAsJsonObject();
					// A missing invite_message key makes json.get return null, so getAsString
					// throws the NullPointerException caught below and the intent opens without an
					// sms_body.
					String message = json.get("invite_message").getAsString();
					sentIntent.putExtra("sms_body", message.replace("{username}", GlobalData.getInstance().getProfile().name));
				} catch (NullPointerException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				} finally {
					// Starting the activity in finally sends the SMS intent even when the body
					// could not be built; isAdded skips it when the fragment is no longer
					// attached.
					if (fragment.isAdded()) {
						try {
							fragment.startActivity(sentIntent);
						} catch (ActivityNotFoundException e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}
				}
			}
		}

		public InviteSmsCallback2(ContactViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void failure(RetrofitError error) {
		}

	}
