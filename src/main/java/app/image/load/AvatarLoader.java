/*
 * Wraps ImageLoader in an Observable that emits one avatar Bitmap for a URL and then completes, or
 * reports an error.
 */
package app.image.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import utils.AppUtils;

import imageloader.ImageLoader;

import nh.BaseSubscriber;

import rx.Observable;

public final class AvatarLoader {
    /**
     * Loading starts only when the returned Observable is subscribed.
     */
    public static Observable<Bitmap> loadAvatar(final String url) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object o) {
                BaseSubscriber subscriber = (BaseSubscriber) o;
                try {
                    // An empty URL, like any other exception thrown while starting the load,
                    // reaches the subscriber through onError instead of escaping call().
                    if (AppUtils.isEmpty(url)) {
                        throw new RuntimeException("Avatar is empty");
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inInputShareable = true;
                    options.inPurgeable = true;

                    // The load finishes asynchronously; BitmapLoadListener forwards its outcome to
                    // this same subscriber.
                    ImageLoader.getInstance().load(url, null, new BitmapLoadListener(subscriber));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
