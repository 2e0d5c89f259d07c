package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * A notification builder whose tap intent is set as a field.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    @Override
    public Notification build() {
        setContentIntent(contentIntent);
        return super.build();
    }
}
