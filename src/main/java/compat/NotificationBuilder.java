package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * A notification builder whose notification (for its icon) and tap intent are set as fields.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
    public final Notification notification;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
        notification = mNotification;
    }

    @Override
    public Notification build() {
        setContentIntent(contentIntent);
        return super.build();
    }
}
