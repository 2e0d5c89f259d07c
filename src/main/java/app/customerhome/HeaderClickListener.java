/*
 * Header tap handler for CustomerMenuHeader: mode 0 opens login, and any other mode opens the
 * profile. Each uses a request code that CustomerMenuHeader.handleActivityResult accepts, so a
 * successful result refreshes the header.
 */
package app.customerhome;

import android.content.Intent;
import android.view.View;

import ru.dalvetix.screens.login.LoginActivity;
import ru.dalvetix.screens.profile.CustomerProfileActivity;

public final class HeaderClickListener implements View.OnClickListener {
  public final int mode;
  public final CustomerMenuHeader owner;

  public HeaderClickListener(CustomerMenuHeader owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0:
        LoginActivity.startForResult(owner.activity, 5437);
        return;
      default:
        owner.activity.startActivityForResult(new Intent(owner.activity, CustomerProfileActivity.class), 9874);
        return;
    }
  }
}
