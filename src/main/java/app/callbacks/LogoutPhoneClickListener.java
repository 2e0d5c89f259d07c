/*
 * Handles one of two profile buttons, chosen by the mode given at construction. Mode 0 asks for
 * confirmation before logout, and any other mode opens the phone change screen prefilled with the
 * current phone.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.profile.CustomerProfileActivity;
import ru.dalvetix.screens.profile.phone.PhoneChangeActivity;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

import app.contacts.DialogButtonListener;
import listeners.LogoutClickListener;

public final class LogoutPhoneClickListener implements View.OnClickListener {

  public final int mode;
  public final CustomerProfileActivity activity;

  public LogoutPhoneClickListener(CustomerProfileActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      // Logout runs only from the dialog's positive button, through LogoutClickListener. Cancel
      // uses the shared DialogButtonListener.CANCEL_BUTTON.
      case 0: {
        // ask for confirmation before logging out
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(activity.getString(R.string.profile_logout));
        builder.setMessage(activity.getString(R.string.profile_logout_message));
        builder.setPositiveButton(R.string.alert_dialog_ok, new LogoutClickListener(activity, 3));
        builder.setNegativeButton(R.string.cancel, DialogButtonListener.CANCEL_BUTTON);
        builder.show();
        break;
      }
      default: {
        // The country letter code and number come from the profile editor's current phone, so the
        // change screen starts with them.
        CustomerCountryPhoneView.FullPhone phone = activity.profileEditor.getPhone();
        Intent intent = new Intent(activity, PhoneChangeActivity.class);
        intent.putExtra(PhoneChangeActivity.EXTRA_COUNTRY_CODE, phone.countryLetterCode);
        intent.putExtra(PhoneChangeActivity.EXTRA_PHONE, phone.number);
        // The result returns to the profile activity under request code 3486, which tells it apart
        // from other results.
        activity.startActivityForResult(intent, 3486);
        break;
      }
    }
  }
}
