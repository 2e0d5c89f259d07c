/*
 * Handles the negative button of the access_to_account dialog: it logs the user out remotely, then
 * restarts at LaunchActivity and closes the current activity.
 */
package app.features;

import android.content.Intent;
import android.view.View;

import app.api.callbacks.CustomerApi;
import app.launch.LaunchActivity;

public final class AccountClickListener implements View.OnClickListener {
	public final PaidFeatureDialog fragment;

	public AccountClickListener(PaidFeatureDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// Does nothing once the fragment has no activity, since the Intent and finish() both need
		// it.
		if (fragment.getActivity() != null) {
			try {
				CustomerApi.getInstance().logoutRemote();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(fragment.getActivity(), LaunchActivity.class);
			// CLEAR_TOP closes any activities above an existing LaunchActivity in the task instead
			// of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			fragment.startActivity(intent);
			fragment.getActivity().finish();
		}
	}
}
