/*
 * Dialog listener that performs one of two actions, chosen by kind. With kind 0, the owner is a
 * CustomerCountryPhoneView and the payload is a list of phone strings. Any other kind expects a
 * ClientEditFragment owner and a Contact payload.
 */
package app.contacts5;

import android.app.Activity;
import android.content.DialogInterface;

import app.clientcard.ClientEditFragment;
import app.dialog.ContactPickerLauncher;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import ru.dalvetix.model.Contact;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    // Selects which of the two dialog actions this listener performs.
    public final int kind;
    /**
     * The real types of owner and payload depend on kind; a mismatched pair fails with
     * ClassCastException on click.
     */
    public final Object owner;
    public final Object payload;

    public DialogClickHandler(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 0) {
            CustomerCountryPhoneView customerCountryPhoneView = (CustomerCountryPhoneView) this.owner;
            ArrayList phones = (ArrayList) this.payload;
            Objects.requireNonNull(customerCountryPhoneView);
            // which is the chosen list position and must be a valid index. The entry is normalized
            // in place, so the list keeps the normalized form for later reads.
            phones.set(which, AppUtils.normalizePhone((String) phones.get(which)));
            customerCountryPhoneView.setPhoneNumber((String) phones.get(which), null);
            // Cancelling closes the dialog once the normalized number has been put into the phone
            // view.
            dialog.cancel();
        } else {
            ClientEditFragment clientEditFragment = (ClientEditFragment) this.owner;
            Contact contact = (Contact) this.payload;
            Intrinsics.checkNotNullParameter(clientEditFragment, "this$0");
            ContactPickerLauncher.Companion companion = ContactPickerLauncher.Companion;
            Intrinsics.checkNotNullExpressionValue(contact, "occupiedBy");
            // Launches the contact picker for the contact that already holds the number, with
            // request code 123.
            companion.launch(clientEditFragment, contact, 123);
            Activity activity = clientEditFragment.getActivity();
            Intrinsics.checkNotNull(activity);
            // The edit screen closes after the launch; getActivity must be non-null here or
            // checkNotNull throws.
            activity.finish();
        }
    }
}
