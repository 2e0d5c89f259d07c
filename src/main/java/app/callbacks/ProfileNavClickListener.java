package app.callbacks;

import android.content.Intent;
import android.view.View;

import ru.dalvetix.screens.profile.CustomerProfileActivity;
import ru.dalvetix.screens.profile.prepayment.PrepaymentSettingsActivity;

/**
 * One class serves two buttons, chosen by mode. Mode 0 picks a new avatar; any other value
 * opens the prepayment settings screen.
 */
public final class ProfileNavClickListener implements View.OnClickListener {

  public final int mode;
  public final CustomerProfileActivity activity;

  public ProfileNavClickListener(CustomerProfileActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0:
        activity.requestStoragePermission();
        break;
      default:
        activity.startActivity(new Intent(activity, PrepaymentSettingsActivity.class));
        break;
    }
  }
}
