/*
 * Click handler for a phone field that opens the system contact picker when READ_CONTACTS is
 * granted and asks for that permission otherwise. The phone view's context must be an Activity,
 * because both paths cast it to one. The picked contact comes back through the host activity's
 * onActivityResult with request code 2943, and the permission answer comes back with code 9374.
 */
package app.contacts5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;
import androidx.core.content.ContextCompat;

public final class ContactPickClickListener implements View.OnClickListener {
    public final CustomerCountryPhoneView phoneView;

    public ContactPickClickListener(CustomerCountryPhoneView customerCountryPhoneView) {
        this.phoneView = customerCountryPhoneView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CustomerCountryPhoneView customerCountryPhoneView = this.phoneView;
        int i = CustomerCountryPhoneView.defaultMode;
        // 0 is PackageManager.PERMISSION_GRANTED; any other result falls through to the permission
        // request at the end.
        if (ContextCompat.checkSelfPermission(customerCountryPhoneView.getContext(), "android.permission.READ_CONTACTS") == 0) {
            Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            // resolveActivity returns null when no installed app handles the pick intent; the
            // click then does nothing, with no request and no message.
            if (intent.resolveActivity(customerCountryPhoneView.getContext().getPackageManager()) != null) {
                // The launch can still fail between resolving and starting; that failure is
                // reported to Crashlytics and the click ends without any further attempt.
                try {
                    ((Activity) customerCountryPhoneView.getContext()).startActivityForResult(intent, 2943);
                    return;
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
            } else {
                return;
            }
        }
        // The permission request only asks; this method does not open the picker once permission
        // is granted.
        androidx.core.app.ActivityCompat.requestPermissions((Activity) customerCountryPhoneView.getContext(), new String[]{"android.permission.READ_CONTACTS"}, 9374);
    }
}
