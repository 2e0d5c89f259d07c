/*
 * Fills the signed-in menu header from the customer held by CustomerMenuHeader. It sets the name,
 * email, bonus-point label and a rounded avatar, and wires the header's click listeners.
 * CustomerMenuHeader runs it either directly, when the customer is cached, or after a login fetch
 * delivers one, so owner.customer must be non-null when run starts.
 */
package app.customerhome;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.load.AvatarLoader;

import java.math.BigDecimal;

import rx.Observable;

import ru.dalvetix.client.R;

import utils.AppUtils;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public final class AuthorizedHeaderBinder implements Runnable {
  public final CustomerMenuHeader owner;
  public final TextView nameView;
  public final TextView emailView;
  public final TextView pointsView;
  public final ImageView avatarView;

  public AuthorizedHeaderBinder(CustomerMenuHeader owner, TextView nameView, TextView emailView, TextView pointsView, ImageView avatarView) {
    this.owner = owner;
    this.nameView = nameView;
    this.emailView = emailView;
    this.pointsView = pointsView;
    this.avatarView = avatarView;
  }

  @Override
  public void run() {
    nameView.setText(owner.customer.name);
    emailView.setText(owner.customer.email);
    BigDecimal bonus = owner.customer.getNonNegativeBonusPoints();
    // The plural form is picked from the integer part, while the text shows the full formatted
    // amount; for 21.5 points, intValue gives 21 for the plural choice.
    pointsView.setText(owner.activity.getResources().getQuantityString(R.plurals.bonus_points_label, bonus.intValue(), AppUtils
        .formatMoney(
            owner.customer.getNonNegativeBonusPoints())));
    // Mode 1 routes the tap through BonusPointsActivity.start instead of the fixed-points intent
    // used by the signed-out header.
    owner.setClickListener(pointsView, new BonusClickListener(owner, 1));

    // The avatar loads on the io scheduler and is delivered on the main thread, where
    // AvatarSubscriber touches the ImageView; the activity's track receives the subscription.
    Observable<Bitmap> avatarObservable = AvatarLoader
        .loadAvatar(owner.customer.avatar)
        .subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.get());
    owner.activity.track(avatarObservable.subscribe(new AvatarSubscriber(avatarView)));
    // Mode 1 makes a header tap open the profile screen rather than login.
    owner.setClickListener(owner.registeredHeader, new HeaderClickListener(owner, 1));
  }
}
