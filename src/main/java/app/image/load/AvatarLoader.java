package app.image.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import utils.AppUtils;

import nh.b_2;
import nh.f_2;

import s2.d_2;

public final class AvatarLoader {
    /**
     * Loading starts only when the returned b_2 is subscribed.
     */
    public static b_2<Bitmap> loadAvatar(final String url) {
        return b_2.a(new b_2.a_2() {
            @Override
            public final void call(Object o) {
                f_2 subscriber = (f_2) o;
                try {
                    // An empty url reaches the subscriber as an error instead of being thrown to
                    // the caller.
                    if (AppUtils.isEmpty(url)) {
                        throw new RuntimeException("Avatar is empty");
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inInputShareable = true;
                    options.inPurgeable = true;

                    // The catch sees only exceptions thrown here. Load results arrive later
                    // through BitmapLoadListener.
                    d_2.f().g(url, null, new BitmapLoadListener(subscriber));
                } catch (Exception e) {
                    subscriber.c(e);
                }
            }
        });
    }
}
