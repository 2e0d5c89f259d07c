/*
 * Click handler for the bonus-points label: mode 0 serves the signed-out header and any other mode
 * the signed-in one, and both open BonusPointsActivity.
 */
package app.customerhome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.math.BigDecimal;

import ru.dalvetix.screens.profile.BonusPointsActivity;

public final class BonusClickListener implements View.OnClickListener {
  public final int mode;
  public final CustomerMenuHeader owner;

  public BonusClickListener(CustomerMenuHeader owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0: {
        Activity activity = owner.activity;
        // The fixed 100 matches the amount that showUnregisteredHeader displays, and it is passed
        // as a BigDecimal extra.
        BigDecimal points = BigDecimal.valueOf(100L);
        Intent intent = new Intent(activity, BonusPointsActivity.class);
        intent.putExtra("BonusPointsActivity.EXTRA_BONUS_POINTS", points);
        activity.startActivity(intent);
        return;
      }
      // Any mode other than 0 lets BonusPointsActivity.start build the launch, with no points
      // extra set here.
      default:
        BonusPointsActivity.start(owner.activity);
        return;
    }
  }
}
