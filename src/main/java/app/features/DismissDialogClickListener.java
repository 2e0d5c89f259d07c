/*
 * Closes the given dialog; PaidFeatureDialog installs it on the negative button after show(),
 * where it replaces the default auto-dismiss.
 */
package app.features;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
	public final AlertDialog dialog;

	public DismissDialogClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
