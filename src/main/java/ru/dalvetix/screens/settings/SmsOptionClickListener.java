/*
 * Dialog listener that maps the tapped position to an Integer option and saves it as the SMS
 * reminder setting through CustomerApi. On success it opens the notification editor for the
 * returned setting from owner's activity with request code 1; failures are ignored.
 */
package ru.dalvetix.screens.settings;

import app.api.callbacks.CustomerApi;

import android.content.DialogInterface;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;

public final class SmsOptionClickListener implements DialogInterface.OnClickListener {

	public final FlexPeriodClickListener owner;
	public final List options;

	public SmsOptionClickListener(FlexPeriodClickListener owner, List options) {
		this.owner = owner;

		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// options must hold Integers in dialog order, because which indexes the list directly.
		int option = (Integer) options.get(which);
		dialogInterface.dismiss();

		CustomerApi.getInstance().saveSmsReminderSettings(option, new Callback<SmsSetting>() {
			@Override
			public final void success(SmsSetting setting, Response response) {
				EditNotificationActivity.start(
						owner.activity, setting, 1);
			}

			@Override
			public final void failure(RetrofitError error) {

			}
		});
	}
}
