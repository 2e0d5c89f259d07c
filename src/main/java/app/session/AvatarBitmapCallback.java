/*
 * Receives the customer avatar bitmap that CustomerSessionView.updateViews starts loading and puts
 * it into the owner's avatarView. When the session's hasVaccinationCertificate is set, the bitmap
 * goes through ImageUtils.toRoundedBitmap; otherwise it is wrapped as a plain drawable. A failed
 * load shows the placeholder, and completion does nothing.
 */
package app.session;

import android.graphics.Bitmap;
import utils.ImageUtils;
import reactive.Subscriber;
import ru.dalvetix.client.R;

public final class AvatarBitmapCallback implements Subscriber {
    public final CustomerSessionView owner;

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable error) {
        this.owner.avatarView.setImageResource(R.drawable.ic_avatar_placeholder);
    }

    @Override
    public final void onNext(Object value) {
        Bitmap bitmap = (Bitmap) value;
        if (this.owner.getSession().hasVaccinationCertificate) {
            this.owner.avatarView.setImageBitmap(ImageUtils.toRoundedBitmap(this.owner.activity, bitmap));
        } else {
            this.owner.avatarView.setImageDrawable(ImageUtils.toDrawable(bitmap));
        }

    }

    public AvatarBitmapCallback(CustomerSessionView owner) {
        this.owner = owner;
    }
}
