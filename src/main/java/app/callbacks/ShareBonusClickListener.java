/*
 * Handles two profile buttons by mode. Mode 0 shares a fixed promotional text with a link as plain
 * text, and any other mode opens the bonus points screen.
 */
package app.callbacks;

import android.view.View;

import androidx.core.app.ShareCompat;

import ru.dalvetix.screens.profile.BonusPointsActivity;
import ru.dalvetix.screens.profile.CustomerProfileActivity;

public final class ShareBonusClickListener implements View.OnClickListener {
  public final int mode;
  public final CustomerProfileActivity activity;

  public ShareBonusClickListener(CustomerProfileActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0:
        // The system chooser lets the user pick any app that accepts text/plain.
        ShareCompat.IntentBuilder.from(activity)
                .setText("Я записываюсь в салоны только через Салон Онлайн. Попробуй: https://salonapp.example/m")
                .setType("text/plain")
                .startChooser();
        break;
      default:
        BonusPointsActivity.start(activity);
        break;
    }
  }
}
