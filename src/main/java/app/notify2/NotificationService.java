/*
 * Gives access to one shared SmsQueue, built on first use from the application instance and kept
 * in a static field.
 */
package app.notify2;

import android.content.Context;

import app.SalonApp;
import app.service.SmsQueue;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsNotification;

public final class NotificationService {
    public static NotificationService instance;
    public static SmsQueue settingsStore;
    public Context context;

    /**
     * Builds the queue only while the field is null, so later calls return the same object.
     * SalonApp.instance must be set before the first call.
     */
    public static SmsQueue getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new SmsQueue(SalonApp.instance);
        }
        return settingsStore;
    }

    public final void sendNotification(SmsNotification notification) {
        throw null;
    }

    public final void sendSms(String message, Event event, SmsNotification notification) {
        throw null;
    }

    public final void notifyEvent(Event event) {
        throw null;
    }

    public final void clearEvents() {
        throw null;
    }

    public final Master loadMaster() {
        throw null;
    }

    public final void cancelPending() {
        throw null;
    }

    public final boolean isEnabled() {
        throw null;
    }
}
