package app.customerhome;

import android.graphics.Bitmap;
import android.widget.ImageView;

import nh.f_2;

import ru.dalvetix.client.R;

import utils.ImageUtils;

public final class AvatarSubscriber extends f_2 {
  public final ImageView avatarView;

  public AvatarSubscriber(ImageView avatarView) {
    this.avatarView = avatarView;
  }

  @Override
  public void onCompleted() {}

  /**
   * On a Throwable, the large placeholder replaces the avatar.
   */
  @Override
  public void c(Throwable e) {
    avatarView.setImageResource(R.drawable.img_avatar_placeholder_large);
  }

  @Override
  public void d(Object o) {
    Bitmap bitmap = (Bitmap) o;
    avatarView.setImageDrawable(ImageUtils.roundedDrawable(bitmap));
  }
}
