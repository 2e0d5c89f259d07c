/*
 * Passes the flex-period feature id and a DeferredTaskRunner wrapping this listener to the
 * activity's runWithPermission when the create-notification button is tapped.
 */
package ru.dalvetix.screens.master_sms;

import android.view.View;

import androidx.activity.DeferredTaskRunner;

public final class CreateReminderClickListener implements View.OnClickListener {
	public final AddReminderSettingActivity activity;

	public CreateReminderClickListener(AddReminderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.runWithPermission("sms_flex_period_for_event_remind", new DeferredTaskRunner(this, 23));
	}
}
