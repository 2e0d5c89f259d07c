/*
 * Hosts the SMS settings fragment in a single-fragment screen titled from a string resource. Back
 * is handed to the fragment's closeScreen, and the default back handling is not run.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;

import app.ui4.BaseScreenFragment;
import app.ui5.SingleFragmentActivity;

import ru.dalvetix.client.R;

import sms.settings.SmsSettingsFragment;

public class SmsSettingsActivity extends SingleFragmentActivity {

	@Override
	public final BaseScreenFragment createFragment() {
		return new SmsSettingsFragment();
	}

	@Override
	public final String getTitleText() {
		return getString(R.string.title_sms);
	}

	@Override
	public final void onBackPressed() {
		((SmsSettingsFragment) fragment).closeScreen();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	public static void launch(final Activity activity) {
		activity.startActivity(new Intent(activity, SmsSettingsActivity.class));
		// Zero animation resources turn off the transition when the screen opens.
		activity.overridePendingTransition(0, 0);
	}

}
