/*
 * Receives an avatar bitmap and shows it rounded in the given ImageView, falling back to the large
 * placeholder image when loading fails.
 */
package app.customerhome;

import android.graphics.Bitmap;
import android.widget.ImageView;

import nh.BaseSubscriber;

import ru.dalvetix.client.R;

import utils.ImageUtils;

public final class AvatarSubscriber extends BaseSubscriber {
  public final ImageView avatarView;

  public AvatarSubscriber(ImageView avatarView) {
    this.avatarView = avatarView;
  }

  @Override
  public void onCompleted() {}

  @Override
  public void onError(Throwable e) {
    avatarView.setImageResource(R.drawable.img_avatar_placeholder_large);
  }

  @Override
  public void onNext(Object o) {
    // The cast assumes the source emits Bitmap values, as the Observable<Bitmap> from
    // AvatarLoader.loadAvatar does.
    Bitmap bitmap = (Bitmap) o;
    avatarView.setImageDrawable(ImageUtils.roundedDrawable(bitmap));
  }
}
