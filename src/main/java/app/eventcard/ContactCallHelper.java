/*
 * Dials an event's contact, and does nothing unless the event and its contact exist and the
 * CALL_PHONE permission is already granted.
 */
package app.eventcard;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.TemporaryPhoneCallback;
import androidx.core.content.ContextCompat;
import app.api.ApiProvider;
import utils.AppUtils;

import ru.dalvetix.model.Event;

public final class ContactCallHelper {

    public static void callContact(Activity activity, Event event) {
        if (event != null && event.contact != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // When the event allows the phone to be requested, an empty number is fetched from
                // the server, while a known number falls through and is dialled directly.
                if (event.canRequestPhone()) {
                    if (TextUtils.isEmpty(event.contact.getPhone())) {
                        final CustomerApi customerApi = CustomerApi.getInstance();

                        // The phone number is fetched from the server and dialled on success
                        AppUtils.setBusy(false);
                        ApiProvider.getApi().getReviewToCustomer(event.contact.id, customerApi.getSessionKey(), new TemporaryPhoneCallback(new MessageCallback(activity)));
                        return;
                    }
                } else {
                    // Without that right an empty number cannot be obtained, so the call is
                    // dropped without any message.
                    if (TextUtils.isEmpty(event.contact.getPhone())) {
                        return;
                    }
                }
                AppUtils.callPhone(activity, event.contact.getPhone());
            }
        }
    }
}
