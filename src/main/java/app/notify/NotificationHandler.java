/*
 * Carries out notification actions for a fragment's activity: finishing it with a result that
 * names a fragment, opening a share dialog addressed to a contact's phone, and starting other
 * activities. The activity is read from the fragment once, at construction.
 */
package app.notify;

import keys.KeyBuilder;
import strings.StringUtils;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;

import share.ShareDialog;

import repository.EventRepository;

public final class NotificationHandler {
    // Result extra that names the fragment to show
    public static final String SHOW_FRAGMENT_EXTRA =
            KeyBuilder.build(NotificationHandler.class, new StringBuilder(), ".EXTRA_SHOW_FRAGMENT_ID");
    public Fragment fragment;
    public FragmentActivity activity;

    /**
     * getActivity returns null when the fragment is not attached, in which case openNotification
     * does nothing.
     */
    public NotificationHandler(Fragment fragment) {
        activity = fragment.getActivity();
        this.fragment = fragment;
    }

    public final void finishWithResult(int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(SHOW_FRAGMENT_EXTRA, StringUtils.intToString(requestCode));
        // -1 is Activity.RESULT_OK; the request code travels as a string under
        // SHOW_FRAGMENT_EXTRA.
        activity.setResult(-1, intent);
        activity.finish();
    }

    public final void openNotification(Notification.NotificationData localNotification, String shareText) {
        if (activity != null) {
            Contact contact;
            String contactPhone = null;
            // The phone comes from the notification when set, else from the stored contact with
            // contact_id when that id is nonzero and found; otherwise the dialog gets null.
            if (localNotification != null) {
                if (!TextUtils.isEmpty(localNotification.contact_phone)) {
                    contactPhone = localNotification.contact_phone;
                } else if (localNotification.contact_id != 0 && (contact =
                        EventRepository.findContact(localNotification.contact_id)) != null) {
                    contactPhone = contact.phone;
                }
            }
            new ShareDialog().showShareDialog(activity, shareText, contactPhone);
        }
    }

    public final void launch(Intent intent) {
        activity.startActivity(intent);
    }
}
