/*
 * Listener given to the dialog builder for the Cancel button; PaidFeatureDialog sets the button's
 * real click handling separately.
 */
package app.features;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// пока ничего
	}
}
