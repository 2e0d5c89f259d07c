/*
 * Image-load listener that posts a chat notification once its picture finishes loading: with the
 * bitmap as large icon on success, without it on failure. Both paths post under the same tag and
 * id 0, so the notification appears either way. Start and cancel post nothing, and nothing is
 * posted when the service returns no NotificationManager.
 */
package chat.notify;

import compat.NotificationBuilder;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import imagefailure.ImageLoadFailReason;
import imageload.ImageLoadListener;

import ru.dalvetix.screens.chat.service.ChatJobIntentService;

public final class NotificationImageListener implements ImageLoadListener {

    public final ChatJobIntentService service;
    public final String notificationTag;
    public final NotificationBuilder builder;

    public NotificationImageListener(ChatJobIntentService service, String notificationTag, NotificationBuilder builder) {
        this.service = service;
        this.notificationTag = notificationTag;
        this.builder = builder;
    }

    @Override
    public final void onLoadStarted(View imageView) {
    }

    @Override
    public final void onLoadFailed(String imageUri, View imageView, ImageLoadFailReason failReason) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Posting again under the same tag and id replaces the earlier notification instead of
            // adding one.
            manager.notify(notificationTag, 0, builder.build());
        }
    }

    @Override
    public final void onLoadComplete(String imageUri, View imageView, Bitmap loadedBitmap) {
        builder.setLargeIcon(loadedBitmap);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationTag, 0, builder.build());
        }

    }

    @Override
    public final void onLoadCancelled(View imageView) {

    }

}
